/*
 * Maps the numeric model codes to named constants, and fromCode turns a code back into its
 * constant. Codes run from 1 to 127 with no entry for 68, and Invalid uses 999999 as its sentinel,
 * so every constant's code is distinct. Any code without a constant, such as 0, 68 or 128, comes
 * back as Invalid rather than as null, so callers never need a null check but must test for
 * Invalid instead.
 */
package privavan.datacardreader.card;

public enum DeviceModel {
    DuetLX(1),
    Vireo(2),
    AriaChoice(3),
    VirtuosoChoice(4),
    DuetChoice(5),
    HLCPAPGerman(6),
    TranquilityAuto(7),
    BFM(8),
    HLCPAPInt(9),
    REMView(10),
    RemstarAuto(11),
    DuetBiFlex(12),
    REMstarProCFlex(13),
    REMstarProII(14),
    BiPAPAutoSV(15),
    REMstarLiteFamilyLite(16),
    REMstarLiteFamilyPlus(17),
    REMstarLiteFamilySC(18),
    SmartModem(19),
    RemStarPlusCflex(20),
    RestarNoveII(21),
    RemstarAutoWithMeasuredDisplayPressure(22),
    NextGenBiLevelBiPapPro2Plus(23),
    NextGenBiLevelHarmony2(24),
    NextGenBiLevelSynchrony2(25),
    BasicTravelPap(26),
    SCTravelPap(27),
    RemStarAutoCFlex(28),
    RemStarLiteApria(29),

    MPAPBasic(30),
    MPAPCflex(31),
    MPAPCPAPPro(32),
    MPAPCflexPro(33),
    MPAPAutoCPAP(34),
    MPAPBiFlex(35),
    MPAPAutoBiLevel(36),

    NextGenBiLevelSleepDeviceGerman(37),
    NextGenBiLevelSleepDeviceBiPapAuto(38),
    MPAPBipapPlus(39),


    Tahoe(40),
    SynchronyReplacement(41),
    MPAPWiredModemAccessory(42),
    MPAPWirelessModemAccessory(43),
    Trilogy100Vent(44),
    BIPAPAutoSV2(45),
    GalaxyChestModule(46),
    Omnilab(47),
    SleepEasy(48),
    TrilogyO2Vent(49),
    Trilogy200Vent(50),
    QSeriesRemstarPlus(51),
    QSeriesRemstarProWithCFlexPlus(52),
    QSeriesRemstarAuto(53),
    QSeriesBiPAPPro(54),
    QSeriesBiPAPAuto(55),
    QSeriesRemstar(56),
    BiPAPAutoSV3(57),
    YodaVentilatorUpLevelModel(58),
    MerlinVentilatorBaseModel(59),
    SleepEasy2(60),
    QSeriesRemstarProWithCFlex(61),
    QSeriesWiredModemAccessory(62),
    QSeriesWirelessModemAccessory(63),
    YodaVentilatorBaseModel(64),
    AutoSV4(65),
    MerlinVentilatorUpLevelModel(66),
    QSeriesBroadbandModemAccessory(67),
    /**
     * Code 68 is skipped, so fromCode(68) returns Invalid.
     */
    TorchCpap(69),
    SmartMonitor3(70),
    SmartMonitor3WirelessModem(71),
    YodaST20(72),
    CoughAssist(73),
    AutoSV4HeatedTube(74),
    YodaVentilatorBaseModelChina(75),
    YodaVentilatorUpLevelModelChina(76),
    YodaHeatedTubeVentilatorBase30cm(77),
    YodaHeatedTubeVentilatorUpLevelModel30cm(78),
    YodaHeatedTubeVentilatorBaseChina(79),
    YodaHeatedTubeVentilatorBase25cm(80),
    YodaHeatedTubeVentilatorUpLevelModel25cm(81),
    YodaHeatedTubeVentilator20(82),
    YodaHeatedTubeVentilatorUpLevelModelChina(83),
    MerlinHeatedTubeA30(84),
    MerlinHeatedTubeA40(85),
    OmnilabAdvanced(86),
    QSeriesCDMAWirelessModemAccessory(87),
    NirvanaDreamStationPlus(88),
    NirvanaDreamStationPro(89),
    NirvanaDreamStationAuto(90),
    NirvanaDreamStationBiPapPro(91),
    NirvanaDreamStationAutoBiPAP(92),
    KahootzDreamStationBiPAPAutoSV(93),
    Buckeye(94),
    NirvanaGSMWirelessModemAccessory(95),
    NirvanaCDMAWirelessModemAccessory(96),
    Torch400(97),
    TorchAuto(98),
    AutoSV430cm(99),
    Trilogy100BTVent(100),
    Trilogy200BTVent(101),
    TrilogyO2BTVent(102),
    StardustIIIAliceNightOne(103),
    WatsonVent(104),
    Redbox(105),
    CoughSegmenter(106),
    Lossener(107),
    TrilogyEC(108),
    NirvanaWiFiModemAccessory(109),
    HelixSP(110),
    HelixHC(111),
    Artus(112),
    PowerSleep(113),
    SojournPro(114),
    SojournAuto(115),
    SojournBiPAPPro(116),
    SojournAutoBiPAP(117),
    Trilogy50Vent(118),
    Trilogy50BTVent(119),
    KahootzDreamStation20cm(120),
    KahootzDreamStation25cm(121),
    KahootzDreamStation30cm(122),
    KahootzDreamStation30cmAAM(123),
    KahootzDreamStationAVAPs25cm(124),
    KahootzDreamStationAVAPs30cm(125),
    KahootzDreamStationAVAPs30cmAAM(126),
    KahootzDreamStationAVAPs30cmAVAPSAE(127),
    /**
     * Sentinel returned for unknown codes; fromCode(999999) also yields it, so callers cannot tell
     * that code apart from an unknown one.
     */
    Invalid(999999);

    /**
     * The numeric code that fromCode compares against; it is set only by the constructor.
     */
    public int code;

    DeviceModel(int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. Since every code is distinct, order does not change the result; the scan is
     * linear, about 125 comparisons at worst.
     */
    public static DeviceModel fromCode(int code) {
        for (DeviceModel v : DeviceModel.values()) {
            if (v.code == code) {
                return v;
            }
        }
        return Invalid;
    }



}
