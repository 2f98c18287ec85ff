/*
 * Empty subclass of BasePluginActivity that gives this plugin's screens a common base class.
 */
package com.mellatra.plugin.lawyer;

import com.mellatra.core.activity.BasePluginActivity;

public class BaseActivity extends BasePluginActivity{

}
