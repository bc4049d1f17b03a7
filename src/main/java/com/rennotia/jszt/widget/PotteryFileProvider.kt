/*
 * Empty FileProvider subclass; all behavior comes from androidx FileProvider.
 */
package com.rennotia.jszt.widget

import androidx.core.content.FileProvider

class PotteryFileProvider : FileProvider()
