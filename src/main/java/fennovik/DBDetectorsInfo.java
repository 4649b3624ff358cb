package fennovik;

//
// Constant lists of the SCT production database: location names, device
// types, serial number flags, and the names of the SCTDAQ tests with the
// tables and columns that hold their results. Arrays that are used side by
// side are index-aligned.
//
interface DBDetectorsInfo {

  // Locations; "Anywhere" (index 0) stands for no location constraint
  String[] Institutes = {"Anywhere","Cambridge","CiS","Geneva","Hamamatsu","Liverpool","Oxford","RAL"};

  // Sensor manufacturers, with the serial number digit of each
  String[] Manufacturers = {"Hamamatsu","CiS"};
  /**
   * Index-aligned with Manufacturers: Hamamatsu has "1" and CiS has "2".
   */
  String[] snManufacturerFlag = {"1","2"};

  // Barrel clusters, with the two serial number digits of each
  String[] Clusters = {"UK","Scandinavia","USA","Japan"};
  /**
   * Index-aligned with Clusters, e.g. "USA" has "42".
   */
  String[] clusterDBflag = {"40","41","42","43"};

  // Device descriptions and their items.ctype; the first six are sensors,
  // with the two serial number digits of each in snDetectorFlag
  String[] allDescriptions = {"Barrel Outer","Barrel Inner","EndCap Outer","EndCap Middle","EndCap Inner","Baby Sensor",
                              "ABCD3T Wafer","ABCD3T ASIC","Barrel Hybrid","Barrel Baseboard","Barrel Module","EndCap Module"};
  /**
   * Index-aligned with allDescriptions. getDeviceType marks as detectors only the types starting
   * with "SiDetector".
   */
  String[] allCTypes = {"SiDetectorBarOut","SiDetectorBarIn","SiDetectorECOut","SiDetectorECMid","SiDetectorECIn","SiBaby",
                        "chWafer","chABCD3T","bmHASIC","bmBB","bmModule","ecModule"};
  /**
   * Holds only six entries, one for each of the first six (sensor) entries of allCTypes. Indexes 6
   * and up have no entry here.
   */
  String[] snDetectorFlag = {"01","02","11","12","13","90"};

  // Columns of test_wafer_e_param
  String[] waferParameters = {"toxp1n_plus","vth_n","vth_p","r_poly","r_nwell"};

  // ASIC test columns: the first general one is in tests, all others in tstabcd
  String[] asicGenParameters = {"test_date","BIN","VDD","VCC","IDD","ICC"};
  /**
   * These columns, and the ones below, are read from tstabcd.
   */
  String[] asicDigiParameters = {"DIGITAL_ERR","PIPELINE_ERR","SCAN_ERR"};
  String[] asicAnaParameters = {"MEAN_GAIN","MEAN_NOISE","MEAN_OFFSET","VT50"};
  String[] asicVswParameters = {"VSW_MIN","VSW_MAX"};

  // SCTDAQ tests: display name, tests.test_name and result table
  String[] sctdaqTestNames = {"ChipCurrents","NoData","FullBypass","PipeLine","StrobeDelay","ResponseCurve",
                              "Trim","ThreePointGain","NoiseOccupancy","TimeWalk","PowerOnOff"};
  /**
   * Index-aligned with sctdaqTestNames and sctdaqDBTableNames. All three hold 11 entries.
   */
  String[] sctdaqDBTestNames = {"HybDesign","HybNoData","HybBypass","HybPipeLine","HybDelay","HybRC",
                                "HybTrim","Hyb3PGain","HybNoise","HybTWalk","HybPowerOnOff"};
  String[] sctdaqDBTableNames = {"sct_tsthybdesign","sct_tsthybnodata","sct_tsthybbypass","sct_tsthybpipeline","sct_tsthybdelay","sct_tsthybrc",
                                 "sct_tsthybtrim","sct_tsthyb3pgain","sct_tsthybnoise","sct_tsthybtw","sct_tsthybpower"};

  // Column prefix of each of the 12 chips of a hybrid; the last character separates it from the suffix
  String[] chipDBnames = {"M0_","S1_","S2_","S3_","S4_","E5_","M8_","S9_","S10_","S11_","S12_","E13_"};

  // Per-chip results of each test: menu names and column suffixes
  String[] fullByPassNames = {"Min VDD Bypass","Min VDD Normal"};
  /**
   * Each menu name pairs with the column suffix at the same index. A chip column is its prefix
   * followed by the suffix, e.g. "M0_" + "FB_VDD_BP" gives "M0_FB_VDD_BP".
   */
  String[] fullByPassDBnames = {"FB_VDD_BP","FB_VDD_NM"};
  String[] pipeLineNames = {"Dead Cells","Stuck Cells"};
  /**
   * Each pair of arrays below must keep the same length and order.
   */
  String[] pipeLineDBNames = {"PL_NDEAD","PL_NSTUCK"};
  String[] strobeDelayNames = {"Strobe Delay"};
  String[] strobeDelayDBNames = {"DELAY"};
  String[] RCNames = {"Mean Gain","Mean ENC"};
  String[] RCDBNames = {"RC_MN_GAIN","RC_MN_ENC"};
  String[] trimNames = {"Trimmed Channels","Mean Trim"};
  String[] trimDBNames = {"tr_ntrim","tr_mn_trim"};
  String[] noiseNames = {"Noise","Mean Occupancy","Max Occupancy"};
  String[] noiseDBNames = {"NO_NSE","NO_MN_OCC","NO_MX_OCC"};
  String[] timeWalkNames = {"Time Walk"};
  String[] timeWalkDBNames = {"TW"};
}
