/*
 * Screen class with an empty body; all its behavior comes from BaseActivity.
 */
package com.midato.client.activity.textinput;

import com.midato.client.core.BaseActivity;

public class TextInputActivity extends BaseActivity {
}
