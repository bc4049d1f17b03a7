/*
 * LiveEventBus event with the same content and type fields as SubscribeNoEvent.
 */
package com.rennotia.jszt.model

import com.jeremyliao.liveeventbus.core.LiveEvent

class SubscribeWaitEvent(var content: String?, var type: String?) : LiveEvent
