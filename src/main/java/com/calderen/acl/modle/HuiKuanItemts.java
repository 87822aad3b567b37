/*
 * Declares an empty type with no fields or methods.
 */
package com.calderen.acl.modle;

public class HuiKuanItemts{
}
