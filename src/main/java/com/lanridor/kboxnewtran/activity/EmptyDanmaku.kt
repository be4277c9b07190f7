package com.lanridor.kboxnewtran.activity

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/** The parser used when there is no danmaku data: it parses to none. */
class EmptyDanmaku : BaseDanmakuParser() {
    /**
     * A new list each call, so no two callers share one.
     */
    override fun parse(): List<BaseDanmaku> = ArrayList()
}
