/*
 * The date, distance, bitmap and MAC helpers under the name the older code and the common
 * package use. It declares nothing of its own; every method is the one in Utils.Tools or
 * Utils.DateUtil.
 */
package com.telnovan.store.common;

public class Tools extends com.telnovan.store.Utils.Tools {
}
