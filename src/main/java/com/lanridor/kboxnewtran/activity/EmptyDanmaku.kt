package com.lanridor.kboxnewtran.activity

import j.a.a.b.b.d_2

/** The parser used when there is no danmaku data: it parses to none. */
class EmptyDanmaku : j.a.a.b.c.a() {
    override fun parse(): List<d_2> = ArrayList()
}
