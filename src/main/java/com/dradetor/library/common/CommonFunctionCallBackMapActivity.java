package com.dradetor.library.common;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the map page, which needs a FragmentActivity for its map fragment. The map page carries
 * the page lifecycle of CommonFunctionCallBackActivity itself.
 */
public class CommonFunctionCallBackMapActivity extends FragmentActivity {
}
