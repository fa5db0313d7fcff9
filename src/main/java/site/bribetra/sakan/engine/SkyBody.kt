/*
 * Names the two sky bodies: the Sun and the Moon.
 */
package site.bribetra.sakan.engine

enum class SkyBody { SUN, MOON }
