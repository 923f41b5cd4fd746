/*
 * Empty Activity subclass that declares no members or behavior of its own.
 */
package com.belrevex.sango.act;

import android.app.Activity;

public class SharingGiftActivity extends Activity{
}
