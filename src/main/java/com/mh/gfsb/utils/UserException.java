/*
 * Checked exception that carries only a message and no other state.
 */
package com.mh.gfsb.utils;

public class UserException extends Exception {
	private static final long serialVersionUID = 1L;

	public UserException(String msg){
		super(msg);
	}
}
