/*
 * Empty class; it declares no fields, methods or constructors.
 */
package com.lanvozo.qbb.api;

public class BasePresenter {}
