/*
 * Holds seven private String fields with no constructors or accessors declared here; implementing
 * Serializable lets instances go through Java serialization.
 */
package com.mh.gfsb.entity;

import java.io.Serializable;

public class JishiEntity implements Serializable{
	private String id;
	private String area;
	private String categoryName;
	private String productName;
	private String image1;
	private String image2;
	private String isdel;
}
