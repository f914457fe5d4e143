/*
 * The server addresses and the logged-in store's details under the name the newer screens use.
 * It declares nothing of its own: every Url.X is the static field Constants.X, so a value the
 * login writes through Url is the one shared code reads through Constants.
 */
package com.telnovan.store.http;

import com.telnovan.store.common.Constants;

public class Url extends Constants {
}
