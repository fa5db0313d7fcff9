/*
 * Holds one prayer engine and one astronomy engine, created on first use and shared by every Today
 * computation.
 */
package site.bribetra.sakan.logic

import site.bribetra.sakan.engine.AdhanPrayerEngine
import site.bribetra.sakan.engine.AstroEngine
import site.bribetra.sakan.engine.CosinekittyAstroEngine
import site.bribetra.sakan.engine.PrayerEngine

/** Shared engine singletons. */
object Engines {
    val prayer: PrayerEngine = AdhanPrayerEngine()
    val astro: AstroEngine = CosinekittyAstroEngine()
}
