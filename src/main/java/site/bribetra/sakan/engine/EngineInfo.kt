/*
 * Holds the engine's version label as a single compile-time string constant.
 */
package site.bribetra.sakan.engine

object EngineInfo {
    /** Engine version. */
    const val version = "engine-0.1.0"
}
