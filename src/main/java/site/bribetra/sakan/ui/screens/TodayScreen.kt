/*
 * Draws the home page: a decorative octagram layered behind a scrollable column of header, hero,
 * sky pager and prayer tiles. `layout` picks the watermark's corner and whether the pager or the
 * tiles come first. `data` and `now` feed every section, while `onTapPrayer` goes only to the tile
 * grid.
 */
package site.bribetra.sakan.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.ZonedDateTime
import site.bribetra.sakan.data.HomeLayout
import site.bribetra.sakan.engine.PrayerName
import site.bribetra.sakan.logic.TodayData
import site.bribetra.sakan.ui.components.Header
import site.bribetra.sakan.ui.components.Hero
import site.bribetra.sakan.ui.components.PrayerTileGrid
import site.bribetra.sakan.ui.components.SkyPager
import site.bribetra.sakan.ui.components.WatermarkOctagram
import site.bribetra.sakan.ui.theme.Palette

/**
 * The home ("Today") page. Background watermark + scrollable column of the header, hero,
 * sky pager and prayer tile grid.
 */
@Composable
fun TodayScreen(
    data: TodayData,
    now: ZonedDateTime,
    layout: HomeLayout,
    onTapPrayer: (PrayerName) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Box children stack in order, so the watermark sits beneath the scrolling column declared
    // after it.
    Box(
        modifier
            .fillMaxSize()
            .background(Palette.paper),
        contentAlignment = Alignment.TopStart,
    ) {
        // Decorative watermark octagram; its corner depends on the layout.
        when (layout) {
            // For `TRACK_FIRST`, the octagram is anchored top-right and pushed 110 dp right and 90
            // dp up, so part of it falls off screen. Other layouts mirror this at the bottom-left.
            HomeLayout.TRACK_FIRST -> WatermarkOctagram(
                Modifier
                    .size(320.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = 110.dp, y = (-90).dp),
            )
            else -> WatermarkOctagram(
                Modifier
                    .size(320.dp)
                    .align(Alignment.BottomStart)
                    .offset(x = (-100).dp, y = 100.dp),
            )
        }

        // The inset padding comes after `verticalScroll`, so it pads the scrolled content itself.
        // The first row therefore starts below the status bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Header(data)
            Hero(data, now)
            Spacer(Modifier.height(16.dp))
            // Any layout other than these two shows only the header and hero.
            when (layout) {
                HomeLayout.TRACK_FIRST -> {
                    SkyPager(data, now, Modifier.padding(horizontal = 20.dp))
                    Spacer(Modifier.height(18.dp))
                    PrayerTileGrid(data, now, onTapPrayer)
                }
                HomeLayout.PRAYER_FIRST -> {
                    PrayerTileGrid(data, now, onTapPrayer)
                    Spacer(Modifier.height(18.dp))
                    SkyPager(data, now, Modifier.padding(horizontal = 20.dp))
                }
                else -> {}
            }
            // Trailing space so the last section doesn't end flush against the navigation bar
            // padding.
            Spacer(Modifier.height(28.dp))
        }
    }
}
