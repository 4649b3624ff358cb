-- Sample data for the stand-in SCT database (stubs/db, loaded by stubs/db/start after db/schema.sql):
-- a few items of every kind with their tests, shipments and assemblies, so that every job of the program
-- lists rows for at least two items. Serial numbers follow DBDetectorsInfo (sensors 202209+mfr+type+5 digits,
-- barrel modules 20220+cluster+02+5 digits, hybrids ..82.., sensor-baseboards 2022048011+4 digits).
-- Test numbers: sensors 1000-1199, ASIC wafers and ASICs 2000-2299, hybrids and modules 3000-3599.

-- Small files used below (a PNG picture; zip archives of raw data); the table goes with the session.
CREATE TEMP TABLE blobs (name varchar PRIMARY KEY, data bytea);
INSERT INTO blobs VALUES
 ('png', '\x89504e470d0a1a0a0000000d4948445200000030000000200802000000dbb66c4b000000554944415478daedd3c109002008856127719266729206f3dc4406420b6460f0c33b78fc78aab82fb399e9300b20408000012a040dd59d760d25abddcaaada2abea1fbb69e1cf5a98ab7070408102040800001fa1f14354adc2a10a745ea0000000049454e44ae426082'),
 ('zip_mfr', '\x504b030414000000080000604a2e68cae48666000000930000000600000069762e74787425ccb10a80300c45d13d5f1170519092342de2e0204e0e6ed25d44478762ffdf986e9703ef35b81d4fb98ff32df9cab8a61ef7c98ba3051a4c6dea706dcbdc0121398a04d1622060b21ab5cc9809bc198b56351d48355d48355d0433af8b60e6e53fb6d2c507504b030414000000080000604a2e9fa9bc444b0000005e0000000600000063762e7478743dc8310a80300c05d03da7f8d04597fa1308394067d78e42111d1d8abdbf53dd1e2f616fcfb8dbf98e7e75942a0975a92b742b8709c14c8a3922878b13ead929e130cd415172cafef3791f504b0102140314000000080000604a2e68cae486660000009300000006000000000000000000000080010000000069762e747874504b0102140314000000080000604a2e9fa9bc444b0000005e00000006000000000000000000000080018a00000063762e747874504b0506000000000200020068000000f90000000000'),
 ('zip_iv', '\x504b030414000000080000604a2efb14853b5b000000880000000a00000069767363616e2e74787425ccb10a80300c84e13d4f11706917499a1671ec587053ba8bbb8bf8fec6ebf6f3c1ddc4f5d8eaceadf3739d374ddc438fdcc25b2309cb2c45a820162115d4ea0553154a3035af613eb061beb061bec8b0e48b0c4bf61fa37cf101504b0102140314000000080000604a2efb14853b5b000000880000000a000000000000000000000080010000000069767363616e2e747874504b0506000000000100010038000000830000000000'),
 ('zip_rod', '\x504b030414000000080000604a2ee072e90b55000000840000000a000000636f6e6669672e786d6cb3b1afc8cd51284b2d2acecccfb35532d43350b2b7e3b2c9cd4f29cd49b5e352b049cec82c50c84cb155f235505228c9284a2dcec8cf4901ab4c73068a1465e60239464afa288a5d0d8df1a83601a9b6d187590200504b0102140314000000080000604a2ee072e90b55000000840000000a0000000000000000000000800100000000636f6e6669672e786d6c504b05060000000001000100380000007d0000000000');

-- == Stocks and items ==
INSERT INTO persons (initls, locn_name) VALUES ('TK','Hamamatsu'), ('MW','CiS'), ('JRC','Cambridge'),
 ('DR','Cambridge'), ('PWP','RAL'), ('AG','Liverpool'), ('TJ','Oxford'), ('NK','Geneva');
-- Sensors: Hamamatsu Barrel Outer 1-4 at Cambridge, 5-12 in barrel modules; Hamamatsu baby sensors;
-- CiS EndCap Outer 1-3 at Liverpool, 4 still at CiS (not received), 5-8 in end-cap modules;
-- two untested sensors of each other type
INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, mfr, assembled)
SELECT 20220910100000+n, 'HPK-A0'||(310+n), 'SiDetectorBarOut', CASE WHEN n<=4 THEN 'Cambridge' ELSE 'Oxford' END,
 'Hamamatsu', CASE WHEN n<=4 THEN 'NO' ELSE 'YES' END FROM generate_series(1,12) n
UNION ALL SELECT 20220919000000+n, 'HPK-B0'||(50+n), 'SiBaby', 'Cambridge', 'Hamamatsu', 'NO' FROM generate_series(1,2) n
UNION ALL SELECT sn+n, mfrsn||n, ctype, locn, mfr, 'NO' FROM generate_series(1,2) n, (VALUES
 (20220910200000, 'HPK-C00', 'SiDetectorBarIn', 'Cambridge', 'Hamamatsu'),
 (20220911200000, 'HPK-D00', 'SiDetectorECMid', 'Liverpool', 'Hamamatsu'),
 (20220921300000, 'CIS-F00', 'SiDetectorECIn', 'Liverpool', 'CiS')) AS t(sn, mfrsn, ctype, locn, mfr)
UNION ALL SELECT 20220921100000+n, 'CIS-E'||(7100+n), 'SiDetectorECOut',
 CASE WHEN n<=3 THEN 'Liverpool' WHEN n=4 THEN 'CiS' ELSE 'Liverpool' END, 'CiS', CASE WHEN n<=4 THEN 'NO' ELSE 'YES' END
 FROM generate_series(1,8) n;
-- ASIC wafers of lot 40615 at Geneva: W12 with its 256 ASICs (X 0-15, Y 0-15) at Geneva; W7 with 24 ASICs on hybrids
INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, mfr, assembled) VALUES
 (20220130000001, 'Z40615-W12', 'chWafer', 'Geneva', 'Geneva', 'NO'),
 (20220130000002, 'Z40615-W7', 'chWafer', 'Geneva', 'Geneva', 'NO');
INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, mfr, assembled)
SELECT 20220140000000+n, format('Z40615-W12 X%s Y%s', (n-1)%16, (n-1)/16), 'chABCD3T', 'Geneva', 'Geneva', 'NO'
 FROM generate_series(1,256) n
UNION ALL SELECT 20220140000300+n, format('Z40615-W7 X%s Y%s', (n-1)%8, (n-1)/8), 'chABCD3T', 'Oxford', 'Geneva', 'YES'
 FROM generate_series(1,24) n;
-- Barrel modules (cluster UK) at Oxford and their parts; end-cap modules at Liverpool
INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, mfr, assembled)
SELECT sn+n, mfrsn||n, ctype, locn, mfr, asm FROM generate_series(1,2) n, (VALUES
 (20220400200000, 'RAL-MOD-', 'bmModule', 'Oxford', 'RAL', 'NO'),
 (20220408200000, 'RAL-HYB-', 'bmHASIC', 'Oxford', 'RAL', 'YES'),
 (20220409200000, 'HPC-', 'bmHPC', 'Oxford', 'RAL', 'YES'),
 (20220480110000, 'RAL-SB-', 'bmSB', 'Oxford', 'RAL', 'YES'),
 (20220488110000, 'BB-', 'bmBB', 'Oxford', 'RAL', 'YES'),
 (20220330200000, 'LIV-EC-', 'ecModule', 'Liverpool', 'Liverpool', 'NO')) AS t(sn, mfrsn, ctype, locn, mfr, asm);

-- == Shipments ==
INSERT INTO ship (ship_no, locn_name, dest_locn_name, ship_date) VALUES
 (100001, 'Hamamatsu', 'Cambridge', '2003-03-14'), (100002, 'CiS', 'Liverpool', '2003-05-20'),
 (100003, 'Cambridge', 'RAL', '2005-09-20'), (100004, 'RAL', 'Oxford', '2004-02-29');
INSERT INTO ship_items (ship_no, ser_no, last_mod, recvd)
SELECT 100001, sn, '2003-03-19', 'YES' FROM unnest(ARRAY[20220910100001,20220910100002,20220910100003,
 20220910100004,20220919000001,20220919000002]) sn
UNION ALL SELECT 100002, 20220921100000+n, CASE WHEN n<4 THEN '2003-05-26' ELSE '2003-05-20' END::timestamp,
 CASE WHEN n<4 THEN 'YES' ELSE 'NO' END FROM generate_series(1,4) n
UNION ALL SELECT 100003, 20220910100000+n, '2005-09-20', 'NO' FROM generate_series(1,2) n
UNION ALL SELECT 100004, 20220400200000+n, '2004-03-02', 'YES' FROM generate_series(1,2) n;

-- A barrel module at RAL with its (unassembled) baseboard, for the new-shipment tests (Add to List, upload)
INSERT INTO items (ser_no, mfr_ser_no, ctype, locn_name, mfr, assembled) VALUES
 (20220400200009, 'RAL-MOD-9', 'bmModule', 'RAL', 'RAL', 'NO'),
 (20220408200009, 'BB-9', 'bmBB', 'RAL', 'RAL', 'NO');

-- == Sensors ==
-- Test numbers 1000+20*s+t for sensor s (0-3 Hamamatsu 1-4, 4-7 CiS 1-4) and test t (0 DetMfrSheet at the
-- manufacturer, then the ATLAS tests at Cambridge or Liverpool); sensors 4 and 8 have only t 0 and 1.
CREATE TEMP TABLE sensors AS SELECT * FROM (VALUES
 (0, 20220910100001, 'Hamamatsu', 'Cambridge'), (1, 20220910100002, 'Hamamatsu', 'Cambridge'),
 (2, 20220910100003, 'Hamamatsu', 'Cambridge'), (3, 20220910100004, 'Hamamatsu', 'Cambridge'),
 (4, 20220921100001, 'CiS', 'Liverpool'), (5, 20220921100002, 'CiS', 'Liverpool'),
 (6, 20220921100003, 'CiS', 'Liverpool'), (7, 20220921100004, 'CiS', 'Liverpool')) AS t(s, sn, mfr, site);
INSERT INTO tests (test_no, ser_no, test_name, locn_name, test_date, last_mod, pass, problem)
SELECT 1000+20*s+t, sn, name, CASE WHEN t=0 THEN mfr ELSE site END, d, d + interval '1 day',
 CASE WHEN (s,t) IN ((2,2)) THEN 'NO' ELSE 'YES' END, CASE WHEN (s,t) IN ((1,6),(5,4)) THEN 'YES' ELSE 'NO' END
FROM sensors, (VALUES (0,'DetMfrSheet'), (1,'DetIVscan'), (2,'Visual_Inspection'), (3,'DetVDep'), (4,'DetILeak'),
 (5,'DetCouplingC'), (6,'DetBiasR'), (7,'DetAluStripR'), (8,'DetInterStripC'), (9,'DetDefect')) AS k(t, name),
 LATERAL (SELECT CASE WHEN t=0 THEN timestamp '2003-02-03 10:00' WHEN mfr='CiS' THEN timestamp '2003-06-02 09:00'
  ELSE timestamp '2003-04-07 09:00' END + s*interval '1 day' + t*interval '1 hour' AS d) AS dd
WHERE t<=1 OR s NOT IN (3,7);
INSERT INTO tstdetmfrs SELECT test_no, 0.10+0.013*s, 0.21+0.017*s, CASE WHEN mfr='CiS' THEN 21.5 ELSE 23.0 END,
 285-s, 62.5+1.5*s, '111', CASE WHEN mfr='CiS' THEN 'Topsil' ELSE 'Wacker' END, 1.42, 1.18
FROM tests JOIN sensors ON ser_no=sn WHERE test_name='DetMfrSheet';
INSERT INTO tstdetivs SELECT test_no, 20.5+0.1*s, 0.14+0.01*s, 0.30+0.02*s FROM tests JOIN sensors ON ser_no=sn
 WHERE test_name='DetIVscan';
INSERT INTO tstdetopts (test_no, v_dep, temperature, i_leak_dev, c_interstrip, c_interstrip_sd, r_bias, r_bias_sd,
 r_alu_strip, r_alu_strip_sd, c_coupling, c_coupling_sd)
SELECT test_no, CASE WHEN n='DetVDep' THEN 64.0+s END, CASE WHEN n='DetILeak' THEN 20.0 END,
 CASE WHEN n='DetILeak' THEN 0.8+0.1*s END, CASE WHEN n='DetInterStripC' THEN 0.82+0.01*s END,
 CASE WHEN n='DetInterStripC' THEN 0.03 END, CASE WHEN n='DetBiasR' THEN 1.31+0.01*s END,
 CASE WHEN n='DetBiasR' THEN 0.05 END, CASE WHEN n='DetAluStripR' THEN 15.2+0.1*s END,
 CASE WHEN n='DetAluStripR' THEN 0.4 END, CASE WHEN n='DetCouplingC' THEN 21.3+0.1*s END,
 CASE WHEN n='DetCouplingC' THEN 0.2 END
FROM (SELECT test_no, test_name AS n, s FROM tests JOIN sensors ON ser_no=sn) AS x
WHERE n IN ('DetVDep','DetILeak','DetCouplingC','DetBiasR','DetAluStripR','DetInterStripC');
-- Defects found by the manufacturer (DetMfrSheet) and by ATLAS (DetDefect)
INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES
 (1000,'Pinhole',233,233), (1000,'Short',540,541), (1020,'Implant-Open',701,701), (1080,'Oxide-Punchthrough',12,12),
 (1009,'Open',100,102), (1009,'Implant-Short',700,700), (1029,'Resistor-Break',5,5), (1029,'Pinhole',10,10),
 (1089,'Implant-Open',300,300), (1109,'Short',45,46);
INSERT INTO test_images (test_no, title, name, data)
SELECT test_no, title, name, (SELECT data FROM blobs WHERE blobs.name='png') FROM (VALUES
 (1002,'Front side','vi_20220910100001_front.png'), (1002,'Back side','vi_20220910100001_back.png'),
 (1022,'Front side','vi_20220910100002_front.png'), (1042,'Scratch','vi_20220910100003_scratch.png'),
 (1082,'Front side','vi_20220921100001_front.png'), (1102,'Front side','vi_20220921100002_front.png')) AS t(test_no, title, name);
-- The back side is stored with trailing bytes: larger than one read of the program's image buffer
UPDATE test_images SET data = data || decode(repeat('00', 130000), 'hex') WHERE name='vi_20220910100001_back.png';
INSERT INTO test_cmnts (test_no, cmnt_text) VALUES (1001,'Humidity below 30%'), (1042,'Scratch across strips 410-415.'),
 (1042,'Rejected by visual inspection.'), (1104,'Current drifted by 0.9% in 24 hours.'), (1083,'Measured at 1 kHz.');
-- Raw data of manufacturer sheets, IV scans and depletion tests: plain text, or zip archives
INSERT INTO test_rawdata (test_no, filename, raw_data)
SELECT test_no, format('%s_%s.%s', lower(test_name), ser_no, CASE WHEN z THEN 'zip' ELSE 'txt' END),
 CASE WHEN z THEN (SELECT data FROM blobs WHERE name=CASE WHEN test_name='DetMfrSheet' THEN 'zip_mfr' ELSE 'zip_iv' END)
 ELSE convert_to(format(E'# %s of %s at %s\n# V(V) I(uA)\n', test_name, ser_no, locn_name) ||
  (SELECT string_agg(format('%s %s', v, round(0.05+v*(0.0004+s*0.00001),4)), E'\n') FROM generate_series(0,500,50) v), 'UTF8') END
FROM (SELECT tests.*, s, (test_name='DetMfrSheet' AND s IN (1,5)) OR (test_name='DetIVscan' AND s IN (0,4)) AS z
 FROM tests JOIN sensors ON ser_no=sn WHERE test_name IN ('DetMfrSheet','DetIVscan','DetVDep')) AS x;

-- == ASIC wafers and ASICs ==
-- Wafer parameter tests (structures 1-5) of both wafers; ABCDScreen tests of ASICs 1-6 of W12 (ASIC 1 twice,
-- test 2199 the older) and ASICs 1-3 of W7; channel data (0-127) for tests 2101, 2102 and 2201
INSERT INTO tests (test_no, ser_no, test_name, locn_name, test_date, last_mod, pass, problem) VALUES
 (2001, 20220130000001, 'WaferEParam', 'Geneva', '2002-11-05 10:00', '2002-11-05 12:00', 'YES', 'NO'),
 (2002, 20220130000002, 'WaferEParam', 'Geneva', '2002-11-06 10:00', '2002-11-06 12:00', 'YES', 'NO'),
 (2199, 20220140000001, 'ABCDScreen', 'Geneva', '2002-12-01 09:00', '2002-12-01 09:00', 'NO', 'NO');
INSERT INTO tests (test_no, ser_no, test_name, locn_name, test_date, last_mod, pass, problem)
SELECT 2100+n, 20220140000000+n, 'ABCDScreen', 'Geneva', timestamp '2002-12-09 09:00' + n*interval '5 minutes',
 timestamp '2002-12-09 12:00', CASE WHEN n IN (4,6) THEN 'NO' ELSE 'YES' END, 'NO' FROM generate_series(1,6) n
UNION ALL SELECT 2200+n, 20220140000300+n, 'ABCDScreen', 'Geneva', timestamp '2002-12-10 09:00' + n*interval '5 minutes',
 timestamp '2002-12-10 12:00', 'YES', CASE WHEN n=3 THEN 'YES' ELSE 'NO' END FROM generate_series(1,3) n;
INSERT INTO test_wafer_e_param SELECT test_no, st, 418.2+1.3*st+(test_no-2001)*2.1, 0.71+0.01*st, -0.83-0.01*st,
 1.52+0.02*st, 1.07+0.01*st FROM (VALUES (2001),(2002)) t(test_no), generate_series(1,5) st;
INSERT INTO tstabcd SELECT test_no, CASE WHEN pass='YES' THEN 0 ELSE 2+test_no%3 END, 4.0, 3.5, 0.55+(test_no%7)*0.01,
 0.90+(test_no%5)*0.01, CASE WHEN pass='YES' THEN 0 ELSE 1 END, 0, 0, 54.5+(test_no%9)*0.3, 1480+(test_no%11)*4,
 0.06, 0.12+(test_no%4)*0.01, 0.5, 3.8 FROM tests WHERE test_name='ABCDScreen';
INSERT INTO tstabcdchs SELECT test_no, c, 54.0+(c%7)*0.3, 1470+(c%11)*3, 0.05+(c%5)*0.01
 FROM (VALUES (2101),(2102),(2201)) t(test_no), generate_series(0,127) c;

-- == Barrel and end-cap modules ==
-- Assemblies: module <- ASIC-hybrid (<- hybrid PCB, 12 ASICs) and sensor-baseboard (<- baseboard, 4 sensors);
-- end-cap module <- 2 sensors
INSERT INTO assm_items (ser_no, ctype, assm_ser_no, assm_ctype, assm_date, posn)
SELECT 20220408200000+m, 'bmHASIC', 20220400200000+m, 'bmModule', timestamp '2005-05-20', 1 FROM generate_series(1,2) m
UNION ALL SELECT 20220480110000+m, 'bmSB', 20220400200000+m, 'bmModule', '2005-05-20', 2 FROM generate_series(1,2) m
UNION ALL SELECT 20220409200000+m, 'bmHPC', 20220408200000+m, 'bmHASIC', '2005-04-11', 0 FROM generate_series(1,2) m
UNION ALL SELECT 20220140000300+12*(m-1)+p, 'chABCD3T', 20220408200000+m, 'bmHASIC', '2005-04-11', p
 FROM generate_series(1,2) m, generate_series(1,12) p
UNION ALL SELECT 20220488110000+m, 'bmBB', 20220480110000+m, 'bmSB', '2005-05-02', 0 FROM generate_series(1,2) m
UNION ALL SELECT 20220910100000+4*m+p, 'SiDetectorBarOut', 20220480110000+m, 'bmSB', '2005-05-02', p
 FROM generate_series(1,2) m, generate_series(1,4) p
UNION ALL SELECT 20220921100002+2*m+p, 'SiDetectorECOut', 20220330200000+m, 'ecModule', '2005-07-15', p
 FROM generate_series(1,2) m, generate_series(1,2) p;
-- SCTDAQ tests: test number 3000+100*d+5*i+k for device d (0-1 barrel modules, 2-3 their hybrids, tested at RAL;
-- 4-5 end-cap modules, tested at Liverpool), test i (index of DBDetectorsInfo.sctdaqDBTestNames, all but 1)
-- and k (0 warm, 1 cold); module IV scans 3060+100*d+k
CREATE TEMP TABLE devices AS SELECT * FROM (VALUES (0, 20220400200001, 'RAL', 'Module'), (1, 20220400200002, 'RAL', 'Module'),
 (2, 20220408200001, 'RAL', 'Hybrid'), (3, 20220408200002, 'RAL', 'Hybrid'),
 (4, 20220330200001, 'Liverpool', 'Module'), (5, 20220330200002, 'Liverpool', 'Module')) AS t(d, sn, site, dut);
INSERT INTO tests (test_no, ser_no, test_name, locn_name, test_date, last_mod, pass, problem)
SELECT 3000+100*d+5*i+k, sn, name, site, dt, dt + interval '2 hours',
 CASE WHEN (d,i,k) IN ((1,3,1),(5,8,1)) THEN 'NO' ELSE 'YES' END, CASE WHEN (d,i,k) IN ((0,6,0),(4,5,1)) THEN 'YES' ELSE 'NO' END
FROM devices, (VALUES (0,'HybDesign'), (2,'HybBypass'), (3,'HybPipeLine'), (4,'HybDelay'), (5,'HybRC'), (6,'HybTrim'),
 (7,'Hyb3PGain'), (8,'HybNoise'), (9,'HybTWalk'), (10,'HybPowerOnOff')) AS t(i, name), generate_series(0,1) k,
 LATERAL (SELECT CASE WHEN site='RAL' THEN timestamp '2005-06-06 09:00' ELSE timestamp '2005-08-01 09:00' END
  + (d*2+k)*interval '1 day' + i*interval '30 minutes' AS dt) AS x
UNION ALL SELECT 3060+100*d+k, sn, 'DetIVscan', site, dt, dt, 'YES', 'NO' FROM devices, generate_series(0,1) k,
 LATERAL (SELECT timestamp '2005-09-01 14:00' + (d*2+k)*interval '1 day' AS dt) AS x WHERE dut='Module';
INSERT INTO tstdetivs SELECT test_no, CASE WHEN test_no%2=0 THEN 21.0 ELSE -8.5 END, 0.42+(test_no%1000)*0.0001,
 0.95+(test_no%1000)*0.0002 FROM tests WHERE test_no>=3000 AND test_name='DetIVscan';
-- Per test: DCS (t0 warm 27-28 C, cold -7 C), DAQ and scan information, raw data (HybTWalk: the ROD
-- configuration as a zip archive), a few comments, defects and web links
INSERT INTO sct_tstdcsinfo SELECT test_no, t0, t0+3.2, 150, 0.31, 3.5, 905, 4.0, 560, 1200+test_no%100
 FROM tests, LATERAL (SELECT CASE WHEN test_no%5=0 THEN 27.0+(test_no%100)*0.02 ELSE -7.0 END AS t0) AS x
 WHERE test_name LIKE 'Hyb%';
INSERT INTO sct_tstdaqinfo SELECT test_no, CASE WHEN locn_name='RAL' THEN 'pcral01' ELSE 'pcliv03' END, '3.29',
 CASE WHEN ser_no/1000000 % 10 = 8 THEN 'Hybrid' ELSE 'Module' END, to_char(test_date, 'YYYY/MM/DD HH24:MI:SS')
 FROM tests WHERE test_name LIKE 'Hyb%';
INSERT INTO sct_tstscaninfo (test_no, point_type, n_points, point_0, point_1, point_2, point_3, point_4, point_5,
 point_6, point_7, point_8, point_9, point_10, point_11, point_12, point_13, point_14, point_15)
SELECT test_no, CASE WHEN test_name='HybDelay' THEN 'STROBE_DELAY' ELSE 'VTHR' END, CASE WHEN test_name='HybTWalk' THEN 16 ELSE 5 END,
 0.5, 1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 4.5, 5.0, 5.5, 6.0, 6.5, 7.0, 7.5, 8.0 FROM tests WHERE test_name LIKE 'Hyb%';
INSERT INTO test_rawdata (test_no, filename, raw_data)
SELECT test_no, format('%s_%s_%s.zip', ser_no, test_name, test_no), (SELECT data FROM blobs WHERE name='zip_rod')
 FROM tests WHERE test_name='HybTWalk'
UNION ALL SELECT test_no, format('%s_%s_%s.txt', ser_no, test_name, test_no),
 convert_to(format(E'# SCTDAQ %s of %s, test %s at %s\n# chip value\n', test_name, ser_no, test_no, locn_name)
  || (SELECT string_agg(format('%s %s', c, 50+(c*7+test_no)%13), E'\n') FROM generate_series(0,11) c), 'UTF8')
 FROM tests WHERE test_name LIKE 'Hyb%' AND test_name<>'HybTWalk'
UNION ALL SELECT test_no, format('iv_%s_%s.%s', ser_no, test_no, CASE WHEN test_no%2=0 THEN 'txt' ELSE 'zip' END),
 CASE WHEN test_no%2=0 THEN convert_to(format(E'# Module IV of %s\n# V(V) I(uA)\n0 0.00\n150 0.42\n350 0.95\n', ser_no), 'UTF8')
 ELSE (SELECT data FROM blobs WHERE name='zip_iv') END FROM tests WHERE test_no>=3000 AND test_name='DetIVscan';
INSERT INTO test_cmnts (test_no, cmnt_text) VALUES (3030,'Two channels masked on chip M0.'), (3040,'Noise measured at 1 fC.'),
 (3040,'Module in the cold box.'), (3220,'Hybrid tested before module assembly.'), (3440,'Noise occupancy within limits.');
INSERT INTO defects (test_no, defect_name, chan_1st, chan_last) VALUES (3030,'DEAD',255,255), (3030,'NOISY',700,702),
 (3040,'NOISY',12,12), (3220,'DEAD',100,100), (3425,'UNBONDED',1010,1013), (3530,'DEAD',64,64);
INSERT INTO web_links (test_no, web_link_desc, url)
SELECT test_no, 'Response curve plots', 'file:stubs/db/plot.ps' FROM tests WHERE test_name='HybRC' AND test_no%5=0
UNION ALL SELECT test_no, 'Test summary page', format('http://sctdaq.example.org/results/%s_%s.html', ser_no, test_no)
 FROM tests WHERE test_name='HybRC' AND test_no%5=0
UNION ALL SELECT test_no, 'Noise occupancy plot', 'file:stubs/db/plot.ps' FROM tests WHERE test_name='HybNoise' AND test_no%5=0;
-- Results of each test (the per-chip columns are filled below)
INSERT INTO sct_tsthybdesign SELECT test_no, 620, 310, 580, 120 FROM tests WHERE test_name='HybDesign';
INSERT INTO sct_tsthybbypass (test_no) SELECT test_no FROM tests WHERE test_name='HybBypass';
INSERT INTO sct_tsthybpipeline (test_no) SELECT test_no FROM tests WHERE test_name='HybPipeLine';
INSERT INTO sct_tsthybdelay (test_no) SELECT test_no FROM tests WHERE test_name='HybDelay';
INSERT INTO sct_tsthybrc (test_no) SELECT test_no FROM tests WHERE test_name='HybRC';
INSERT INTO sct_tsthybtrim (test_no, tr_type, tr_charge, tr_algorithm) SELECT test_no, tr, 1.0, '1'
 FROM tests, unnest(ARRAY['-1','0','1','2','3']) tr WHERE test_name='HybTrim';
INSERT INTO sct_tsthyb3pgain (test_no) SELECT test_no FROM tests WHERE test_name='Hyb3PGain';
INSERT INTO sct_tsthybnoise (test_no, icc_max, idd_max, icc_typ, idd_typ) SELECT test_no, 950, 600, 880, 540
 FROM tests WHERE test_name='HybNoise';
INSERT INTO sct_tsthybtw (test_no) SELECT test_no FROM tests WHERE test_name='HybTWalk';
INSERT INTO sct_tsthybpower SELECT test_no, 3600, 0, t0-1.1, t0+1.3, t0+2.0, t0+4.1, 0.29, 0.33, 890, 925, 545, 575
 FROM tests, LATERAL (SELECT CASE WHEN test_no%5=0 THEN 27.0 ELSE -7.0 END AS t0) AS x WHERE test_name='HybPowerOnOff';
-- Per-chip values (columns chip_suffix) still NULL get plausible numbers varying with test and chip
-- (keep this block last: rows added after it keep their NULLs)
DO $$
DECLARE col record; chip text; suffix text; expr text;
BEGIN
  FOR col IN SELECT table_name AS t, column_name AS c FROM information_schema.columns
    WHERE table_schema = current_schema() AND table_name LIKE 'sct_tsthyb%' AND column_name ~ '^[mse][0-9]+_' LOOP
    chip := substring(col.c from '^[mse]([0-9]+)_');
    suffix := substring(col.c from '^[mse][0-9]+_(.*)$');
    expr := replace(CASE suffix
      WHEN 'fb_vdd_bp' THEN 'round(3.2+((test_no+#)%6)/10.0,1)' WHEN 'fb_vdd_nm' THEN 'round(3.0+((test_no+#)%5)/10.0,1)'
      WHEN 'pl_ndead' THEN '((test_no+#)%13=0)::int' WHEN 'pl_nstuck' THEN '0'
      WHEN 'delay' THEN '20+(test_no*3+#)%15' WHEN 'rc_mn_gain' THEN 'round(52+((test_no*7+#*3)%60)/10.0,1)'
      WHEN 'rc_mn_enc' THEN '1450+(test_no*3+#*17)%200' WHEN 'tr_ntrim' THEN '128-((test_no+#)%5=0)::int'
      WHEN 'tr_mn_trim' THEN 'round(10+((test_no+#*3)%40)/10.0,1)' WHEN 'no_nse' THEN '1500+(test_no*5+#*11)%150'
      WHEN 'no_mn_occ' THEN '(1+(test_no+#)%9)*0.000012' WHEN 'no_mx_occ' THEN '(1+(test_no+#)%9)*0.00031'
      WHEN 'tw' THEN 'round(1.1+((test_no+#)%8)/10.0,2)' END, '#', chip);
    EXECUTE format('UPDATE %I SET %I = %s WHERE %I IS NULL', col.t, col.c, expr, col.c);
  END LOOP;
END $$;
