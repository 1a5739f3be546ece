/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.dalnolor.velraria;

public class UnsupportedImageServiceException extends Exception {
	public UnsupportedImageServiceException(String message) {
		super(message);
	}
}
