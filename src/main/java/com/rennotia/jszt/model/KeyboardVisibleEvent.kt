package com.rennotia.jszt.model

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 键盘状态事件
 */
class KeyboardVisibleEvent(var content: Boolean?) : LiveEvent {


}
