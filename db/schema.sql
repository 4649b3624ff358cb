-- Schema of the SCT production database, as far as this program reads it (the real one is Oracle).
-- Plain types: bigint for serial, test, shipment numbers and other integer values, numeric for
-- measurements, varchar for text, timestamp(0) for Oracle DATE columns, bytea for BLOBs.
-- Flags (pass, problem, assembled, trashed, recvd) hold 'YES' or 'NO'.
-- Columns that queries name unqualified in multi-table FROM lists exist in one table of the join only.

-- == Items, tests, shipments, people, assemblies ==
CREATE TABLE items (ser_no bigint PRIMARY KEY, mfr_ser_no varchar, ctype varchar, locn_name varchar,
  mfr varchar, assembled varchar NOT NULL DEFAULT 'NO', trashed varchar NOT NULL DEFAULT 'NO');
CREATE TABLE tests (test_no bigint PRIMARY KEY, ser_no bigint, test_name varchar, locn_name varchar,
  test_date timestamp(0), last_mod timestamp(0), pass varchar NOT NULL, problem varchar NOT NULL);
CREATE INDEX tests_ser_no ON tests (ser_no);
CREATE TABLE ship (ship_no bigint PRIMARY KEY, locn_name varchar, dest_locn_name varchar, ship_date timestamp(0));
CREATE TABLE ship_items (ship_no bigint, ser_no bigint, last_mod timestamp(0), recvd varchar NOT NULL DEFAULT 'NO');
CREATE TABLE persons (initls varchar, locn_name varchar);
CREATE TABLE assm_items (ser_no bigint, ctype varchar, assm_ser_no bigint, assm_ctype varchar,
  assm_date timestamp(0), posn bigint);

-- == Per-test tables of sensors ==
CREATE TABLE tstdetmfrs (test_no bigint, i_leak_150 numeric, i_leak_350 numeric, temperature numeric,
  thickness bigint, v_dep numeric, substr_orient varchar, substr_origin varchar, r_bias_upper numeric, r_bias_lower numeric);
CREATE TABLE tstdetivs (test_no bigint, temperature numeric, i_leak_150 numeric, i_leak_350 numeric);
CREATE TABLE tstdetopts (test_no bigint, v_dep numeric, temperature numeric, i_leak_dev numeric,
  c_interstrip numeric, c_interstrip_sd numeric, r_bias numeric, r_bias_sd numeric,
  r_alu_strip numeric, r_alu_strip_sd numeric, c_coupling numeric, c_coupling_sd numeric);
CREATE TABLE defects (test_no bigint, defect_name varchar, chan_1st bigint, chan_last bigint);

-- == Comments, images, raw data, web links of any test ==
CREATE TABLE test_cmnts (test_no bigint, cmnt_text varchar);
CREATE TABLE test_images (test_no bigint, title varchar, name varchar, data bytea);
CREATE TABLE test_rawdata (test_no bigint, filename varchar NOT NULL, raw_data bytea);
CREATE TABLE web_links (test_no bigint, web_link_desc varchar, url varchar);

-- == ASIC wafers and ASICs ==
CREATE TABLE test_wafer_e_param (test_no bigint, structure bigint, toxp1n_plus numeric, vth_n numeric,
  vth_p numeric, r_poly numeric, r_nwell numeric);
CREATE TABLE tstabcd (test_no bigint, bin bigint, vdd numeric, vcc numeric, idd numeric, icc numeric,
  digital_err bigint, pipeline_err bigint, scan_err bigint, mean_gain numeric, mean_noise numeric,
  mean_offset numeric, vt50 numeric, vsw_min numeric, vsw_max numeric);
CREATE TABLE tstabcdchs (test_no bigint, chan_num bigint, gain numeric, noise numeric, "offset" numeric);

-- == SCTDAQ tests of hybrids and modules ==
CREATE TABLE sct_tstdcsinfo (test_no bigint, t0 numeric, t1 numeric, vdet numeric, idet numeric,
  vcc numeric, icc numeric, vdd numeric, idd numeric, time_powered numeric);
CREATE TABLE sct_tstdaqinfo (test_no bigint, host varchar, version varchar, dut varchar, test_time varchar);
CREATE TABLE sct_tstscaninfo (test_no bigint, point_type varchar, n_points bigint,
  point_0 numeric, point_1 numeric, point_2 numeric, point_3 numeric, point_4 numeric, point_5 numeric,
  point_6 numeric, point_7 numeric, point_8 numeric, point_9 numeric, point_10 numeric, point_11 numeric,
  point_12 numeric, point_13 numeric, point_14 numeric, point_15 numeric);
-- One table per test (DBDetectorsInfo.sctdaqDBTableNames); per-chip columns are chipDBnames[c]+suffix
-- for the 12 chips M0_ S1_ S2_ S3_ S4_ E5_ M8_ S9_ S10_ S11_ S12_ E13_.
CREATE TABLE sct_tsthybdesign (test_no bigint, icc_noconfig numeric, idd_noconfig numeric,
  icc_noclock numeric, idd_noclock numeric);
CREATE TABLE sct_tsthybnodata (test_no bigint);
CREATE TABLE sct_tsthybbypass (test_no bigint,
  m0_fb_vdd_bp numeric, s1_fb_vdd_bp numeric, s2_fb_vdd_bp numeric, s3_fb_vdd_bp numeric, s4_fb_vdd_bp numeric, e5_fb_vdd_bp numeric,
  m8_fb_vdd_bp numeric, s9_fb_vdd_bp numeric, s10_fb_vdd_bp numeric, s11_fb_vdd_bp numeric, s12_fb_vdd_bp numeric, e13_fb_vdd_bp numeric,
  m0_fb_vdd_nm numeric, s1_fb_vdd_nm numeric, s2_fb_vdd_nm numeric, s3_fb_vdd_nm numeric, s4_fb_vdd_nm numeric, e5_fb_vdd_nm numeric,
  m8_fb_vdd_nm numeric, s9_fb_vdd_nm numeric, s10_fb_vdd_nm numeric, s11_fb_vdd_nm numeric, s12_fb_vdd_nm numeric, e13_fb_vdd_nm numeric);
CREATE TABLE sct_tsthybpipeline (test_no bigint,
  m0_pl_ndead bigint, s1_pl_ndead bigint, s2_pl_ndead bigint, s3_pl_ndead bigint, s4_pl_ndead bigint, e5_pl_ndead bigint,
  m8_pl_ndead bigint, s9_pl_ndead bigint, s10_pl_ndead bigint, s11_pl_ndead bigint, s12_pl_ndead bigint, e13_pl_ndead bigint,
  m0_pl_nstuck bigint, s1_pl_nstuck bigint, s2_pl_nstuck bigint, s3_pl_nstuck bigint, s4_pl_nstuck bigint, e5_pl_nstuck bigint,
  m8_pl_nstuck bigint, s9_pl_nstuck bigint, s10_pl_nstuck bigint, s11_pl_nstuck bigint, s12_pl_nstuck bigint, e13_pl_nstuck bigint);
CREATE TABLE sct_tsthybdelay (test_no bigint,
  m0_delay bigint, s1_delay bigint, s2_delay bigint, s3_delay bigint, s4_delay bigint, e5_delay bigint,
  m8_delay bigint, s9_delay bigint, s10_delay bigint, s11_delay bigint, s12_delay bigint, e13_delay bigint);
CREATE TABLE sct_tsthybrc (test_no bigint,
  m0_rc_mn_gain numeric, s1_rc_mn_gain numeric, s2_rc_mn_gain numeric, s3_rc_mn_gain numeric, s4_rc_mn_gain numeric, e5_rc_mn_gain numeric,
  m8_rc_mn_gain numeric, s9_rc_mn_gain numeric, s10_rc_mn_gain numeric, s11_rc_mn_gain numeric, s12_rc_mn_gain numeric, e13_rc_mn_gain numeric,
  m0_rc_mn_enc bigint, s1_rc_mn_enc bigint, s2_rc_mn_enc bigint, s3_rc_mn_enc bigint, s4_rc_mn_enc bigint, e5_rc_mn_enc bigint,
  m8_rc_mn_enc bigint, s9_rc_mn_enc bigint, s10_rc_mn_enc bigint, s11_rc_mn_enc bigint, s12_rc_mn_enc bigint, e13_rc_mn_enc bigint);
CREATE TABLE sct_tsthybtrim (test_no bigint, tr_type varchar NOT NULL, tr_charge numeric, tr_algorithm varchar,
  m0_tr_ntrim bigint, s1_tr_ntrim bigint, s2_tr_ntrim bigint, s3_tr_ntrim bigint, s4_tr_ntrim bigint, e5_tr_ntrim bigint,
  m8_tr_ntrim bigint, s9_tr_ntrim bigint, s10_tr_ntrim bigint, s11_tr_ntrim bigint, s12_tr_ntrim bigint, e13_tr_ntrim bigint,
  m0_tr_mn_trim numeric, s1_tr_mn_trim numeric, s2_tr_mn_trim numeric, s3_tr_mn_trim numeric, s4_tr_mn_trim numeric, e5_tr_mn_trim numeric,
  m8_tr_mn_trim numeric, s9_tr_mn_trim numeric, s10_tr_mn_trim numeric, s11_tr_mn_trim numeric, s12_tr_mn_trim numeric, e13_tr_mn_trim numeric);
CREATE TABLE sct_tsthyb3pgain (test_no bigint,
  m0_rc_mn_gain numeric, s1_rc_mn_gain numeric, s2_rc_mn_gain numeric, s3_rc_mn_gain numeric, s4_rc_mn_gain numeric, e5_rc_mn_gain numeric,
  m8_rc_mn_gain numeric, s9_rc_mn_gain numeric, s10_rc_mn_gain numeric, s11_rc_mn_gain numeric, s12_rc_mn_gain numeric, e13_rc_mn_gain numeric,
  m0_rc_mn_enc bigint, s1_rc_mn_enc bigint, s2_rc_mn_enc bigint, s3_rc_mn_enc bigint, s4_rc_mn_enc bigint, e5_rc_mn_enc bigint,
  m8_rc_mn_enc bigint, s9_rc_mn_enc bigint, s10_rc_mn_enc bigint, s11_rc_mn_enc bigint, s12_rc_mn_enc bigint, e13_rc_mn_enc bigint);
CREATE TABLE sct_tsthybnoise (test_no bigint, icc_max numeric, idd_max numeric, icc_typ numeric, idd_typ numeric,
  m0_no_nse bigint, s1_no_nse bigint, s2_no_nse bigint, s3_no_nse bigint, s4_no_nse bigint, e5_no_nse bigint,
  m8_no_nse bigint, s9_no_nse bigint, s10_no_nse bigint, s11_no_nse bigint, s12_no_nse bigint, e13_no_nse bigint,
  m0_no_mn_occ numeric, s1_no_mn_occ numeric, s2_no_mn_occ numeric, s3_no_mn_occ numeric, s4_no_mn_occ numeric, e5_no_mn_occ numeric,
  m8_no_mn_occ numeric, s9_no_mn_occ numeric, s10_no_mn_occ numeric, s11_no_mn_occ numeric, s12_no_mn_occ numeric, e13_no_mn_occ numeric,
  m0_no_mx_occ numeric, s1_no_mx_occ numeric, s2_no_mx_occ numeric, s3_no_mx_occ numeric, s4_no_mx_occ numeric, e5_no_mx_occ numeric,
  m8_no_mx_occ numeric, s9_no_mx_occ numeric, s10_no_mx_occ numeric, s11_no_mx_occ numeric, s12_no_mx_occ numeric, e13_no_mx_occ numeric);
CREATE TABLE sct_tsthybtw (test_no bigint,
  m0_tw numeric, s1_tw numeric, s2_tw numeric, s3_tw numeric, s4_tw numeric, e5_tw numeric,
  m8_tw numeric, s9_tw numeric, s10_tw numeric, s11_tw numeric, s12_tw numeric, e13_tw numeric);
CREATE TABLE sct_tsthybpower (test_no bigint, duration numeric, fail_time numeric, t0_min numeric, t0_max numeric,
  t1_min numeric, t1_max numeric, idet_min numeric, idet_max numeric, icc_min numeric, icc_max numeric,
  idd_min numeric, idd_max numeric);
