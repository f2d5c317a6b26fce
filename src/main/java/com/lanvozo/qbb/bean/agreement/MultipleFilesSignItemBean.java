package com.lanvozo.qbb.bean.agreement;

/**
 * One row of the batch-signing list.
 */
public class MultipleFilesSignItemBean {
}
