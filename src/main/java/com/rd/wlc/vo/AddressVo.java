/*
 * An empty value class with no fields or methods.
 */
package com.rd.wlc.vo;

public class AddressVo {
}
