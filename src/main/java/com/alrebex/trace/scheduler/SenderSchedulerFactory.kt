package com.alrebex.trace.scheduler

/** A configured factory of the schedulers that time the sends (none is configured in this SDK). */
interface SenderSchedulerFactory
