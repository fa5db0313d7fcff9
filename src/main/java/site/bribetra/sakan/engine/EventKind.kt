package site.bribetra.sakan.engine

/** Whether a crossing is a rise (horizon crossed upward) or a set (crossed downward). */
enum class EventKind { RISE, SET }
