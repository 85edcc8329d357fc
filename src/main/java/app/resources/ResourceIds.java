/*
 * Holds fixed tables of integer attribute ids. Each table is an int array, and beside it sit int
 * constants that give the index of one id inside that array. A reader picks a group of ids through
 * the array and one entry through the matching constant, so Styleable04[Styleable04_attr5] yields
 * 2130969063. The class has no methods and no state beyond the array contents. A constant only has
 * meaning against the array whose name it carries, because the same id can sit at different
 * positions in different arrays.
 */
package app.resources;

/**
 * Arrays of attribute ids, each followed by the positions of single attributes within that array.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ResourceIds {

	// The position constants here are compile-time constants, so Java copies their values into the
	// classes that use them, and a renumbering takes effect there only after those classes are
	// recompiled. The final modifier fixes each array reference but not its elements, so a write
	// such as Styleable01[0] = x would change what every reader sees. These eight ids run in
	// ascending order, and 16842964 at index 0 also opens Styleable14.
	public static final int[] Styleable01 = new int[]{16842964, 16843919, 16844096, 2130968929, 2130968949, 2130969173,
			2130969174, 2130969493};
	// Each constant equals the index of its own entry, so Styleable01_attr3 is 3 and
	// Styleable01[3] gives 2130968929. Reordering, inserting or removing an id in the array means
	// renumbering every constant after that point to match.
	public static final int Styleable01_attr0 = 0;
	public static final int Styleable01_attr1 = 1;
	public static final int Styleable01_attr2 = 2;
	public static final int Styleable01_attr3 = 3;
	public static final int Styleable01_attr4 = 4;
	public static final int Styleable01_attr5 = 5;
	public static final int Styleable01_attr6 = 6;
	public static final int Styleable01_attr7 = 7;

	// Two ids with both positions named, so Styleable02[Styleable02_attr1] gives 2130969170.
	public static final int[] Styleable02 = new int[]{2130969169, 2130969170};
	public static final int Styleable02_attr0 = 0;
	public static final int Styleable02_attr1 = 1;

	public static final int[] Styleable03 = new int[]{2130968640, 2130968650, 2130968652, 2130969035, 2130969235,
			2130969316, 2130969643};
	public static final int Styleable03_attr0 = 0;
	public static final int Styleable03_attr1 = 1;
	public static final int Styleable03_attr2 = 2;
	public static final int Styleable03_attr3 = 3;
	public static final int Styleable03_attr4 = 4;
	public static final int Styleable03_attr5 = 5;
	public static final int Styleable03_attr6 = 6;

	// Twelve ids, all named. 2130968648 sits at index 0 here but at index 1 of Styleable05, so
	// Styleable04_attr0 cannot be used on that array. Index 9 holds 2130969080, which is also the
	// last entry of Styleable16.
	public static final int[] Styleable04 = new int[]{2130968648, 2130968929, 2130969057, 2130969060, 2130969062,
			2130969063, 2130969066, 2130969078, 2130969079, 2130969080, 2130969086, 2130969258};
	public static final int Styleable04_attr0 = 0;
	public static final int Styleable04_attr1 = 1;
	public static final int Styleable04_attr2 = 2;
	public static final int Styleable04_attr3 = 3;
	public static final int Styleable04_attr4 = 4;
	public static final int Styleable04_attr5 = 5;
	public static final int Styleable04_attr6 = 6;
	public static final int Styleable04_attr7 = 7;
	public static final int Styleable04_attr8 = 8;
	public static final int Styleable04_attr9 = 9;
	public static final int Styleable04_attr10 = 10;
	public static final int Styleable04_attr11 = 11;

	// Thirteen ids, but the names stop at 11. The final entry, 2130969418 at index 12, is
	// reachable only as Styleable05[12] or by searching the array. Index 11 holds 2130969415.
	public static final int[] Styleable05 = new int[]{16843840, 2130968648, 2130968660, 2130968661, 2130968662,
			2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130969014, 2130969415, 2130969418};
	public static final int Styleable05_attr0 = 0;
	public static final int Styleable05_attr1 = 1;
	public static final int Styleable05_attr2 = 2;
	public static final int Styleable05_attr3 = 3;
	public static final int Styleable05_attr4 = 4;
	public static final int Styleable05_attr5 = 5;
	public static final int Styleable05_attr6 = 6;
	public static final int Styleable05_attr7 = 7;
	public static final int Styleable05_attr8 = 8;
	public static final int Styleable05_attr9 = 9;
	public static final int Styleable05_attr10 = 10;
	public static final int Styleable05_attr11 = 11;

	// Forty-two ids at indices 0 to 41, all ascending. The six small ids starting at 16842804 come
	// first, followed by 36 in the range 2130968765 to 2130969573. Positions 24 (2130968790) and
	// 38 (2130969418) have no constant.
	public static final int[] Styleable06 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
			2130968765, 2130968766, 2130968767,
			2130968768, 2130968770, 2130968771, 2130968772, 2130968774, 2130968775, 2130968776, 2130968777,
			2130968778, 2130968779, 2130968780, 2130968785, 2130968786, 2130968787, 2130968789, 2130968790,
			2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968940,
			2130969024, 2130969038, 2130969042, 2130969388, 2130969415, 2130969418, 2130969444, 2130969569,
			2130969573};
	public static final int Styleable06_attr0 = 0;
	public static final int Styleable06_attr1 = 1;
	public static final int Styleable06_attr2 = 2;
	public static final int Styleable06_attr3 = 3;
	public static final int Styleable06_attr4 = 4;
	public static final int Styleable06_attr5 = 5;
	public static final int Styleable06_attr6 = 6;
	public static final int Styleable06_attr7 = 7;
	public static final int Styleable06_attr8 = 8;
	public static final int Styleable06_attr9 = 9;
	public static final int Styleable06_attr10 = 10;
	public static final int Styleable06_attr11 = 11;
	public static final int Styleable06_attr12 = 12;
	public static final int Styleable06_attr13 = 13;
	public static final int Styleable06_attr14 = 14;
	public static final int Styleable06_attr15 = 15;
	public static final int Styleable06_attr16 = 16;
	public static final int Styleable06_attr17 = 17;
	public static final int Styleable06_attr18 = 18;
	public static final int Styleable06_attr19 = 19;
	public static final int Styleable06_attr20 = 20;
	public static final int Styleable06_attr21 = 21;
	public static final int Styleable06_attr22 = 22;
	public static final int Styleable06_attr23 = 23;
	// The names jump from 23 to 25. Each name keeps the index it stands for, so a gap in the names
	// never shifts the later values.
	public static final int Styleable06_attr25 = 25;
	public static final int Styleable06_attr26 = 26;
	public static final int Styleable06_attr27 = 27;
	public static final int Styleable06_attr28 = 28;
	public static final int Styleable06_attr29 = 29;
	public static final int Styleable06_attr30 = 30;
	public static final int Styleable06_attr31 = 31;
	public static final int Styleable06_attr32 = 32;
	public static final int Styleable06_attr33 = 33;
	public static final int Styleable06_attr34 = 34;
	public static final int Styleable06_attr35 = 35;
	public static final int Styleable06_attr36 = 36;
	public static final int Styleable06_attr37 = 37;
	// After the gap at 38, naming resumes with the index unchanged. Styleable06_attr37 reads
	// 2130969415 and Styleable06_attr39 reads 2130969444.
	public static final int Styleable06_attr39 = 39;
	public static final int Styleable06_attr40 = 40;
	public static final int Styleable06_attr41 = 41;

	// Seven ascending ids, all named; Styleable07_attr4 reads 2130969414.
	public static final int[] Styleable07 = new int[]{2130968764, 2130968781, 2130968782, 2130968783, 2130969414,
			2130969454, 2130969455};
	public static final int Styleable07_attr0 = 0;
	public static final int Styleable07_attr1 = 1;
	public static final int Styleable07_attr2 = 2;
	public static final int Styleable07_attr3 = 3;
	public static final int Styleable07_attr4 = 4;
	public static final int Styleable07_attr5 = 5;
	public static final int Styleable07_attr6 = 6;

	// Styleable08 and Styleable10 both start with 2130968658. Styleable08_attr0 and
	// Styleable10_attr0 are both 0, yet each indexes its own array.
	public static final int[] Styleable08 = new int[]{2130968658, 2130968659};
	public static final int Styleable08_attr0 = 0;
	public static final int Styleable08_attr1 = 1;

	// Seventeen ids. Positions 13 and 14 hold 2130969415 and 2130969418 and have no constant, so
	// the named indices run 0 to 12 and then 15 and 16.
	public static final int[] Styleable09 = new int[]{16842766, 2130968648, 2130968649, 2130968671, 2130968929,
			2130968940, 2130968966, 2130968967,
			2130969024, 2130969036, 2130969237, 2130969368, 2130969388, 2130969415, 2130969418, 2130969444,
			2130969637};
	public static final int Styleable09_attr0 = 0;
	public static final int Styleable09_attr1 = 1;
	public static final int Styleable09_attr2 = 2;
	public static final int Styleable09_attr3 = 3;
	public static final int Styleable09_attr4 = 4;
	public static final int Styleable09_attr5 = 5;
	public static final int Styleable09_attr6 = 6;
	public static final int Styleable09_attr7 = 7;
	public static final int Styleable09_attr8 = 8;
	public static final int Styleable09_attr9 = 9;
	public static final int Styleable09_attr10 = 10;
	public static final int Styleable09_attr11 = 11;
	public static final int Styleable09_attr12 = 12;
	// Index 15 reads 2130969444 and index 16 reads 2130969637, the final entry.
	public static final int Styleable09_attr15 = 15;
	public static final int Styleable09_attr16 = 16;

	// A one-element array, so 0 is the only valid index. Any other index throws
	// ArrayIndexOutOfBoundsException at the read.
	public static final int[] Styleable10 = new int[]{2130968658};
	public static final int Styleable10_attr0 = 0;

	// Seven ids, of which only positions 3 and 5 are named. Styleable11[Styleable11_attr3] gives
	// 2130969074 and Styleable11[Styleable11_attr5] gives 2130969177; the other five are reachable
	// only by raw index.
	public static final int[] Styleable11 = new int[]{16842927, 16842948, 2130968889, 2130969074, 2130969090,
			2130969177, 2130969653};
	public static final int Styleable11_attr3 = 3;
	public static final int Styleable11_attr5 = 5;

	// Three ascending ids, all named; Styleable12_attr2 reads 2130969008.
	public static final int[] Styleable12 = new int[]{16843017, 16843264, 2130969008};
	public static final int Styleable12_attr0 = 0;
	public static final int Styleable12_attr1 = 1;
	public static final int Styleable12_attr2 = 2;

	public static final int[] Styleable13 = new int[]{16843296};
	public static final int Styleable13_attr0 = 0;

	// Twenty-one ids. Indices 1 to 4 hold 16843191 through 16843194, the same four ids that occupy
	// indices 0 to 3 of Styleable16, so each sits one position later here. Positions 17 and 18
	// (2130969415, 2130969418) have no constant.
	public static final int[] Styleable14 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
			2130968648, 2130968649, 2130968860,
			2130968929, 2130969037, 2130969039, 2130969040, 2130969041, 2130969043, 2130969044, 2130969388,
			2130969415, 2130969418, 2130969495, 2130969496};
	public static final int Styleable14_attr0 = 0;
	public static final int Styleable14_attr1 = 1;
	public static final int Styleable14_attr2 = 2;
	public static final int Styleable14_attr3 = 3;
	public static final int Styleable14_attr4 = 4;
	public static final int Styleable14_attr5 = 5;
	public static final int Styleable14_attr6 = 6;
	public static final int Styleable14_attr7 = 7;
	public static final int Styleable14_attr8 = 8;
	public static final int Styleable14_attr9 = 9;
	public static final int Styleable14_attr10 = 10;
	public static final int Styleable14_attr11 = 11;
	public static final int Styleable14_attr12 = 12;
	public static final int Styleable14_attr13 = 13;
	public static final int Styleable14_attr14 = 14;
	public static final int Styleable14_attr15 = 15;
	public static final int Styleable14_attr16 = 16;
	// Naming resumes at 19 with the index unchanged, so Styleable14_attr19 reads 2130969495 and
	// Styleable14_attr20 reads 2130969496.
	public static final int Styleable14_attr19 = 19;
	public static final int Styleable14_attr20 = 20;

	// Nine ids whose index 0, 16843277, has no constant. Naming starts at Styleable15_attr1, which
	// reads 2130968885, and ends at Styleable15_attr8, which reads 2130969666.
	public static final int[] Styleable15 = new int[]{16843277, 2130968885, 2130968886, 2130968887, 2130968888,
			2130969374, 2130969664, 2130969665, 2130969666};
	public static final int Styleable15_attr1 = 1;
	public static final int Styleable15_attr2 = 2;
	public static final int Styleable15_attr3 = 3;
	public static final int Styleable15_attr4 = 4;
	public static final int Styleable15_attr5 = 5;
	public static final int Styleable15_attr6 = 6;
	public static final int Styleable15_attr7 = 7;
	public static final int Styleable15_attr8 = 8;

	// Ten ids, all named. 16843191 sits at index 0 here but at index 1 in Styleable14, so the two
	// arrays' constants are not interchangeable.
	public static final int[] Styleable16 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969058, 2130969067,
			2130969068, 2130969075, 2130969076, 2130969080};
	public static final int Styleable16_attr0 = 0;
	public static final int Styleable16_attr1 = 1;
	public static final int Styleable16_attr2 = 2;
	public static final int Styleable16_attr3 = 3;
	public static final int Styleable16_attr4 = 4;
	public static final int Styleable16_attr5 = 5;
	public static final int Styleable16_attr6 = 6;
	public static final int Styleable16_attr7 = 7;
	public static final int Styleable16_attr8 = 8;
	public static final int Styleable16_attr9 = 9;

	// Styleable17 and Styleable18 hold the same two ids, but each array initializer creates its
	// own array object. Styleable17 == Styleable18 is false while java.util.Arrays.equals on them
	// is true, and a write to one does not appear in the other.
	public static final int[] Styleable17 = new int[]{2130968702, 2130969639};
	public static final int Styleable17_attr0 = 0;
	public static final int Styleable17_attr1 = 1;

	public static final int[] Styleable18 = new int[]{2130968702, 2130969639};
	public static final int Styleable18_attr0 = 0;
	public static final int Styleable18_attr1 = 1;

	// This pair, 2130969415 and 2130969418, also appears inside five larger arrays at other
	// positions: 11 and 12 in Styleable05, 37 and 38 in Styleable06, 13 and 14 in Styleable09, 17
	// and 18 in Styleable14, and 52 and 53 in Styleable28.
	public static final int[] Styleable19 = new int[]{2130969415, 2130969418};
	public static final int Styleable19_attr0 = 0;
	public static final int Styleable19_attr1 = 1;

	public static final int[] Styleable20 = new int[]{16844159, 2130969176};
	public static final int Styleable20_attr0 = 0;
	public static final int Styleable20_attr1 = 1;

	// This array is Styleable20 with 16842804 placed in front, so every id moves one index later.
	// Applying Styleable20_attr1, which is 1, to this array reads 16844159 rather than 2130969176.
	public static final int[] Styleable21 = new int[]{16842804, 16844159, 2130969176};
	public static final int Styleable21_attr0 = 0;
	public static final int Styleable21_attr1 = 1;
	public static final int Styleable21_attr2 = 2;

	public static final int[] Styleable22 = new int[]{2130968665};
	public static final int Styleable22_attr0 = 0;

	// Ten ascending ids from 2130968855 to 2130968865 with 2130968860 left out. Up to index 4 the
	// id equals 2130968855 plus the index; from index 5 on it is one more than that, so
	// Styleable23_attr5 reads 2130968861.
	public static final int[] Styleable23 = new int[]{2130968855, 2130968856, 2130968857, 2130968858, 2130968859,
			2130968861, 2130968862, 2130968863, 2130968864, 2130968865};
	public static final int Styleable23_attr0 = 0;
	public static final int Styleable23_attr1 = 1;
	public static final int Styleable23_attr2 = 2;
	public static final int Styleable23_attr3 = 3;
	public static final int Styleable23_attr4 = 4;
	public static final int Styleable23_attr5 = 5;
	public static final int Styleable23_attr6 = 6;
	public static final int Styleable23_attr7 = 7;
	public static final int Styleable23_attr8 = 8;
	public static final int Styleable23_attr9 = 9;

	// Eight ascending ids, all named; index 4 holds 2130968648, which sits at index 0 in
	// Styleable04.
	public static final int[] Styleable24 = new int[]{16843039, 2130968608, 2130968624, 2130968645, 2130968648,
			2130968649, 2130968929, 2130969233};
	public static final int Styleable24_attr0 = 0;
	public static final int Styleable24_attr1 = 1;
	public static final int Styleable24_attr2 = 2;
	public static final int Styleable24_attr3 = 3;
	public static final int Styleable24_attr4 = 4;
	public static final int Styleable24_attr5 = 5;
	public static final int Styleable24_attr6 = 6;
	public static final int Styleable24_attr7 = 7;

	// Twenty-five ids, all named. Indices 0 to 21 hold the consecutive run 2130969512 to
	// 2130969533, so there the id is 2130969512 plus the index. The run then skips 2130969534 and
	// 2130969537, so attr22, attr23 and attr24 read 2130969535, 2130969536 and 2130969538.
	public static final int[] Styleable25 = new int[]{2130969512, 2130969513, 2130969514, 2130969515, 2130969516,
			2130969517, 2130969518, 2130969519,
			2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527,
			2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969535, 2130969536,
			2130969538};
	public static final int Styleable25_attr0 = 0;
	public static final int Styleable25_attr1 = 1;
	public static final int Styleable25_attr2 = 2;
	public static final int Styleable25_attr3 = 3;
	public static final int Styleable25_attr4 = 4;
	public static final int Styleable25_attr5 = 5;
	public static final int Styleable25_attr6 = 6;
	public static final int Styleable25_attr7 = 7;
	public static final int Styleable25_attr8 = 8;
	public static final int Styleable25_attr9 = 9;
	public static final int Styleable25_attr10 = 10;
	public static final int Styleable25_attr11 = 11;
	public static final int Styleable25_attr12 = 12;
	public static final int Styleable25_attr13 = 13;
	public static final int Styleable25_attr14 = 14;
	public static final int Styleable25_attr15 = 15;
	public static final int Styleable25_attr16 = 16;
	public static final int Styleable25_attr17 = 17;
	public static final int Styleable25_attr18 = 18;
	public static final int Styleable25_attr19 = 19;
	public static final int Styleable25_attr20 = 20;
	public static final int Styleable25_attr21 = 21;
	public static final int Styleable25_attr22 = 22;
	public static final int Styleable25_attr23 = 23;
	public static final int Styleable25_attr24 = 24;

	// Sixteen ids with named indices 0 to 10, 12 and 14. Indices 11 (16844165), 13 (2130969006)
	// and 15 (2130969572) have no constant.
	public static final int[] Styleable26 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
			16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130968998, 2130969006, 2130969544, 2130969572};
	public static final int Styleable26_attr0 = 0;
	public static final int Styleable26_attr1 = 1;
	public static final int Styleable26_attr2 = 2;
	public static final int Styleable26_attr3 = 3;
	public static final int Styleable26_attr4 = 4;
	public static final int Styleable26_attr5 = 5;
	public static final int Styleable26_attr6 = 6;
	public static final int Styleable26_attr7 = 7;
	public static final int Styleable26_attr8 = 8;
	public static final int Styleable26_attr9 = 9;
	public static final int Styleable26_attr10 = 10;
	public static final int Styleable26_attr12 = 12;
	public static final int Styleable26_attr14 = 14;

	// A one-element array whose only valid index is 0, giving 2130969570.
	public static final int[] Styleable27 = new int[]{2130969570};
	public static final int Styleable27_attr0 = 0;

	// Sixty-two ids at indices 0 to 61. Indices 52 and 53, holding 2130969415 and 2130969418, have
	// no constant. Styleable28_attr51 reads 2130969366 and Styleable28_attr54 reads 2130969481.
	public static final int[] Styleable28 = new int[]{16842766, 16842906, 16843088, 2130968677, 2130968678, 2130968679,
			2130968680, 2130968681,
			2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968866, 2130968867,
			2130968868, 2130968869, 2130968870, 2130968871, 2130968932, 2130968933, 2130968934, 2130968935,
			2130968936, 2130968937, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946,
			2130968947, 2130969020, 2130969021, 2130969022, 2130969023, 2130969029, 2130969030, 2130969031,
			2130969032, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969352, 2130969353,
			2130969354, 2130969364, 2130969365, 2130969366, 2130969415, 2130969418, 2130969481, 2130969482,
			2130969483, 2130969484, 2130969485, 2130969503, 2130969504, 2130969505};
	public static final int Styleable28_attr0 = 0;
	public static final int Styleable28_attr1 = 1;
	public static final int Styleable28_attr2 = 2;
	public static final int Styleable28_attr3 = 3;
	public static final int Styleable28_attr4 = 4;
	public static final int Styleable28_attr5 = 5;
	public static final int Styleable28_attr6 = 6;
	public static final int Styleable28_attr7 = 7;
	public static final int Styleable28_attr8 = 8;
	public static final int Styleable28_attr9 = 9;
	public static final int Styleable28_attr10 = 10;
	public static final int Styleable28_attr11 = 11;
	public static final int Styleable28_attr12 = 12;
	public static final int Styleable28_attr13 = 13;
	public static final int Styleable28_attr14 = 14;
	public static final int Styleable28_attr15 = 15;
	public static final int Styleable28_attr16 = 16;
	public static final int Styleable28_attr17 = 17;
	public static final int Styleable28_attr18 = 18;
	public static final int Styleable28_attr19 = 19;
	public static final int Styleable28_attr20 = 20;
	public static final int Styleable28_attr21 = 21;
	public static final int Styleable28_attr22 = 22;
	public static final int Styleable28_attr23 = 23;
	public static final int Styleable28_attr24 = 24;
	public static final int Styleable28_attr25 = 25;
	public static final int Styleable28_attr26 = 26;
	public static final int Styleable28_attr27 = 27;
	public static final int Styleable28_attr28 = 28;
	public static final int Styleable28_attr29 = 29;
	public static final int Styleable28_attr30 = 30;
	public static final int Styleable28_attr31 = 31;
	public static final int Styleable28_attr32 = 32;
	public static final int Styleable28_attr33 = 33;
	public static final int Styleable28_attr34 = 34;
	public static final int Styleable28_attr35 = 35;
	public static final int Styleable28_attr36 = 36;
	public static final int Styleable28_attr37 = 37;
	public static final int Styleable28_attr38 = 38;
	public static final int Styleable28_attr39 = 39;
	public static final int Styleable28_attr40 = 40;
	public static final int Styleable28_attr41 = 41;
	public static final int Styleable28_attr42 = 42;
	public static final int Styleable28_attr43 = 43;
	public static final int Styleable28_attr44 = 44;
	public static final int Styleable28_attr45 = 45;
	public static final int Styleable28_attr46 = 46;
	public static final int Styleable28_attr47 = 47;
	public static final int Styleable28_attr48 = 48;
	public static final int Styleable28_attr49 = 49;
	public static final int Styleable28_attr50 = 50;
	public static final int Styleable28_attr51 = 51;
	// Naming resumes with the index unchanged, so Styleable28_attr54 is 54, not 52.
	public static final int Styleable28_attr54 = 54;
	public static final int Styleable28_attr55 = 55;
	public static final int Styleable28_attr56 = 56;
	public static final int Styleable28_attr57 = 57;
	public static final int Styleable28_attr58 = 58;
	public static final int Styleable28_attr59 = 59;
	public static final int Styleable28_attr60 = 60;
	public static final int Styleable28_attr61 = 61;

	// Three ids whose first, 16842804, is also index 0 of Styleable06 and Styleable21.
	// Styleable29_attr1 and Styleable29_attr2 read 2130968938 and 2130968939.
	public static final int[] Styleable29 = new int[]{16842804, 2130968938, 2130968939};
	public static final int Styleable29_attr0 = 0;
	public static final int Styleable29_attr1 = 1;
	public static final int Styleable29_attr2 = 2;
}
