/*
 * A LiveEventBus event type that carries one nullable text, content.
 */
package com.rennotia.jszt.model

import com.jeremyliao.liveeventbus.core.LiveEvent

class ProductEvent(var content: String?) : LiveEvent
