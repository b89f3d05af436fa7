/*
 * Response shape holding only a message text, with no code field.
 */
package com.cybeno.bean;

public class Person2 {
	public String message;
}
