/*
 * Empty serializable base model with a fixed serialVersionUID and a no-argument constructor.
 */
package com.oblanor.minions.model;

import java.io.Serializable;

/**
 * 基础数据模型
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = -902904043046022141L;

	public BaseModel() {
		
	}
	
}
