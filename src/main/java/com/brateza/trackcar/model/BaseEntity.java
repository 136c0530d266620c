/*
 * Serializable base for the model classes, with serialVersionUID fixed at 1.
 */
package com.brateza.trackcar.model;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	public static final long serialVersionUID = 1L;
	
}
