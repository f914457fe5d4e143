/*
 * The older screens name BaseActivity in their own package; it is the one base class of the
 * program (base.BaseActivity) under that name.
 */
package com.telnovan.store;

public class BaseActivity extends com.telnovan.store.base.BaseActivity {
}
