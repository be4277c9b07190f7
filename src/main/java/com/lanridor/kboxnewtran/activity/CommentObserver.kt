package com.lanridor.kboxnewtran.activity

/** Observes the posting of a danmaku, already shown on screen: a failure is logged. */
class CommentObserver : EpisodeObserver()
