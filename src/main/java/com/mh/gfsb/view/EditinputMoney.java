/*
 * Empty class, with no fields or methods.
 */
package com.mh.gfsb.view;

public class EditinputMoney {
}
