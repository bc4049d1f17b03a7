/*
 * LiveEventBus event carrying nullable content and type strings to subscribers.
 */
package com.rennotia.jszt.model

import com.jeremyliao.liveeventbus.core.LiveEvent

class SubscribeNoEvent(var content: String?, var type: String?) : LiveEvent
