/*
 * Constants for the analyzer's band presets, sweep sizes and link directions, grouped per band as
 * an index followed by its frequencies and spans. Within a band the values are tied by arithmetic:
 * every span equals 1000 times a difference of the band's frequency values, so changing one
 * frequency means recomputing its center, limits and spans. Negative span constants act as markers
 * rather than widths, which keeps them apart from any real span.
 */
package com.alvivo.xcan.mobile.parameter;

public class ParameterDefineSetting {

    /**
     * XCAN_PRE_DEFINED and XCAN_FULL_BAND_SPAN share the value -1, so a single comparison cannot
     * tell them apart.
     */
    public static final int XCAN_PRE_DEFINED = -1;
    public static final int XCAN_DEFAULT_FREQ = 1000000;
    public static final int XCAN_DEFAULT_FULL_SPAN = 20000000;	//Span 20 Mhz
    public final static int XCAN_FULL_BAND_SPAN = -1;

    public final static int XCAN_SKT_CDMA = 0;
    public final static int XCAN_SKT_CDMA_FREQ_DL = 871485;
    public final static int XCAN_SKT_CDMA_FREQ_UL = 826485;
    /**
     * The center is the midpoint of DL and UL: (871485 + 826485) / 2 = 848985.
     */
    public final static int XCAN_SKT_CDMA_FREQ_DL_UL_CENTER = 848985;
    /**
     * DL_UL_FULL_SPAN covers UL_MIN through DL_MAX: (873945 - 824025) * 1000 = 49920000.
     */
    public final static int XCAN_SKT_CDMA_DL_UL_FULL_SPAN = 49920000;
    /**
     * FULL_SPAN is one link's width: (873945 - 869025) * 1000 = 4920000, so each MAX and MIN lies
     * FULL_SPAN / 2000 = 2460 from its DL or UL frequency.
     */
    public final static int XCAN_SKT_CDMA_FULL_SPAN = 4920000;
    public final static int XCAN_SKT_CDMA_FREQ_DL_MAX = 873945;
    public final static int XCAN_SKT_CDMA_FREQ_UL_MAX = 828945;
    public final static int XCAN_SKT_CDMA_FREQ_DL_MIN = 869025;
    public final static int XCAN_SKT_CDMA_FREQ_UL_MIN = 824025;

    public final static int XCAN_SKT_WCDMA = 1;
    public final static int XCAN_SKT_WCDMA_FREQ_DL = 2140100;
    public final static int XCAN_SKT_WCDMA_FREQ_UL = 1950100;
    public final static int XCAN_SKT_WCDMA_FREQ_DL_UL_CENTER = 2045100;
    /**
     * The same rule holds for WCDMA: (2149320 - 1940880) * 1000 = 208440000.
     */
    public final static int XCAN_SKT_WCDMA_DL_UL_FULL_SPAN = 208440000;
    public final static int XCAN_SKT_WCDMA_FULL_SPAN = 18440000;
    public final static int XCAN_SKT_WCDMA_FREQ_DL_MAX = 2149320;
    public final static int XCAN_SKT_WCDMA_FREQ_UL_MAX = 1959320;
    public final static int XCAN_SKT_WCDMA_FREQ_DL_MIN = 2130880;
    public final static int XCAN_SKT_WCDMA_FREQ_UL_MIN = 1940880;

    public final static int XCAN_SKT_LTE_800 = 2;
    public final static int XCAN_SKT_LTE_800_FREQ_DL = 879000;
    public final static int XCAN_SKT_LTE_800_FREQ_UL = 834000;
    public final static int XCAN_SKT_LTE_800_FREQ_DL_UL_CENTER = 856500;
    /**
     * LTE 800 follows it too: (883500 - 829500) * 1000 = 54000000.
     */
    public final static int XCAN_SKT_LTE_800_DL_UL_FULL_SPAN = 54000000;
    public final static int XCAN_SKT_LTE_800_FULL_SPAN = 9000000;
    public final static int XCAN_SKT_LTE_800_FREQ_DL_MAX = 883500;
    public final static int XCAN_SKT_LTE_800_FREQ_UL_MAX = 838500;
    public final static int XCAN_SKT_LTE_800_FREQ_DL_MIN = 874500;
    public final static int XCAN_SKT_LTE_800_FREQ_UL_MIN = 829500;

    public final static int XCAN_SKT_LTE_1800 = 3;
    public final static int XCAN_SKT_LTE_1800_FREQ_DL = 1820000;
    public final static int XCAN_SKT_LTE_1800_FREQ_UL = 1725000;
    public final static int XCAN_SKT_LTE_1800_FREQ_DL_UL_CENTER = 1772500;
    /**
     * The 1800 band gives DL_UL_FULL_SPAN = (1829000 - 1716000) * 1000 = 113000000, while its own
     * FULL_SPAN is 18000000.
     */
    public final static int XCAN_SKT_LTE_1800_DL_UL_FULL_SPAN = 113000000;
    public final static int XCAN_SKT_LTE_1800_FULL_SPAN = 18000000;
    public final static int XCAN_SKT_LTE_1800_FREQ_DL_MAX = 1829000;
    public final static int XCAN_SKT_LTE_1800_FREQ_UL_MAX = 1734000;
    public final static int XCAN_SKT_LTE_1800_FREQ_DL_MIN = 1811000;
    public final static int XCAN_SKT_LTE_1800_FREQ_UL_MIN = 1716000;

    public final static int XCAN_SKT_LTE_2100 = 4;
    public final static int XCAN_SKT_LTE_2100_FREQ_DL = 2125000;
    public final static int XCAN_SKT_LTE_2100_FREQ_UL = 1935000;
    public final static int XCAN_SKT_LTE_2100_FREQ_DL_UL_CENTER = 2030000;
    public final static int XCAN_SKT_LTE_2100_DL_UL_FULL_SPAN = 199000000;
    /**
     * FULL_SPAN here is 9000000, which puts the limits 4500 either side of 2125000 and 1935000.
     */
    public final static int XCAN_SKT_LTE_2100_FULL_SPAN = 9000000;
    public final static int XCAN_SKT_LTE_2100_FREQ_DL_MAX = 2129500;
    public final static int XCAN_SKT_LTE_2100_FREQ_UL_MAX = 1939500;
    public final static int XCAN_SKT_LTE_2100_FREQ_DL_MIN = 2120500;
    public final static int XCAN_SKT_LTE_2100_FREQ_UL_MIN = 1930500;

    public final static int XCAN_SKT_FULL_BAND = 5;
    /**
     * The full band uses its own negative span marker, -2, and keeps a numeric width separately in
     * the _VALUE constant.
     */
    public final static int XCAN_SKT_FULL_BAND_SPAN = -2;
    public final static int XCAN_SKT_FULL_BAND_SPAN_VALUE = 2200;
    public final static int XCAN_SKT_FULL_BAND_FREQ = 1900000;
    public static final int TECH_SETTING_XCAN_MIN_FREQ = 650;
    public static final int TECH_SETTING_XCAN_MAX_FREQ = 3800;
    /**
     * These take the tech-setting limits, which are on the MHz scale noted at the global span,
     * unlike the band frequencies above.
     */
    public static final int XCAN_SKT_FULL_BAND_START_FREQ = TECH_SETTING_XCAN_MIN_FREQ;
    public static final int XCAN_SKT_FULL_BAND_STOP_FREQ = TECH_SETTING_XCAN_MAX_FREQ;

    public final static int XCAN_SKT_MANUAL = 6;

    public final static int XCAN_GLOBAL_FULL_BAND_SPAN = -3;	//650~3800Mhz Span
    /**
     * 3150 is stop minus start: 3800 - 650.
     */
    public final static int XCAN_GLOBAL_FULL_BAND_SPAN_VALUE = 3150;	//650~3800Mhz Span
    public static final int TECH_SETTING_XCAN_MIN_FREQ_GLOBAL = 650;
    public static final int TECH_SETTING_XCAN_MAX_FREQ_GLOBAL = 3800;

    /**
     * FFT sizes are powers of two from 128 to 2048, each twice the previous one.
     */
    public static final int XCAN_SKT_FFT_128 = 128;
    public static final int XCAN_SKT_FFT_256 = 256;
    public static final int XCAN_SKT_FFT_512 = 512;
    public static final int XCAN_SKT_FFT_1024 = 1024;
    public static final int XCAN_SKT_FFT_2048 = 2048;

    /**
     * Link direction selector; ALL covers both DL and UL.
     */
    public final static int XCAN_SKT_LINK_TYPE_DL = 0;
    public final static int XCAN_SKT_LINK_TYPE_UL = 1;
    public final static int XCAN_SKT_LINK_TYPE_ALL = 2;

}
