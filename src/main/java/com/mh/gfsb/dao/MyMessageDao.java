/*
 * Declares an empty public class that has no fields, constructors or methods of its own.
 */
package com.mh.gfsb.dao;

public class MyMessageDao{
}
