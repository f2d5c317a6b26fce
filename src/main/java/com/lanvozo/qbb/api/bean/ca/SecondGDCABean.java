/*
 * Declares an empty class with no fields or methods; instances carry no data.
 */
package com.lanvozo.qbb.api.bean.ca;

public class SecondGDCABean {
}
