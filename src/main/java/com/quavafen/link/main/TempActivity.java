/*
 * An activity with nothing of its own. All its behaviour comes from BaseActivity.
 */
package com.quavafen.link.main;

import com.quavafen.base.base.BaseActivity;

public class TempActivity extends BaseActivity {
}
