/*
 * Checks FinalDb, an annotation-driven object store, against a fresh SQLite file per test. setUp
 * names each file from System.nanoTime, so tests never share tables, and each test saves, finds,
 * updates and deletes instances of the nested model classes. Item covers @Id, a renamed column, a
 * boolean, a nullable Long, @Transient and a static field. Plain has neither @Table nor @Id, Named
 * has a String key, and Legacy maps a table created beforehand with raw SQL. tableExists asks
 * sqlite_master to show when FinalDb creates a table.
 */
package com.jy.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;
import com.jy.library.db.annotation.Transient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

	/**
	 * Queries on Item must use the column name price_col rather than the field name price.
	 */
	@Table(name = "fdb_item")
	public static class Item {
		@Id
		private int id;
		private String name;
		@Property(column = "price_col")
		private float price;
		private boolean done;
		private Long size;
		@Transient
		private String scratch;
		private static int notAColumn;

		public Item() {
		}

		Item(String name, float price) {
			this.name = name;
			this.price = price;
		}
	}

	/** No @Table and no @Id: the field "id" is the key, the table is named after the class. */
	public static class Plain {
		private int id;
		private String code;
	}

	@Table(name = "fdb_named")
	public static class Named {
		@Id
		private String id;
		private int score;
	}

	/** Maps a table that exists before FinalDb sees it and lacks the column "extra". */
	@Table(name = "fdb_legacy")
	public static class Legacy {
		@Id
		private int hid;
		private String name;
		/**
		 * extra has no column in the existing table, so a read keeps its initializer value 7.
		 */
		private int extra = 7;
	}

	private FinalDb db;

	@Before
	public void setUp() {
		// A unique file name per test keeps rows and tables from one test out of the next.
		db = FinalDb.create(RuntimeEnvironment.getApplication(), "fdb_" + System.nanoTime() + ".db", false);
	}

	private boolean tableExists(String name) {
		// The helper counts tables with that exact name, so the result is true only once the table
		// has been created.
		Cursor c = db.getSqliteDbHelper().rawQuery(
				"select count(*) from sqlite_master where type='table' and name=?", new String[] { name });
		try {
			c.moveToFirst();
			return c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	@Test
	public void createCachesOneInstancePerFile() {
		// Creating the same file name twice returns the same instance, even with a different third
		// argument, and the file exists on disk.
		FinalDb a = FinalDb.create(RuntimeEnvironment.getApplication(), "same.db", false);
		assertSame(a, FinalDb.create(RuntimeEnvironment.getApplication(), "same.db", true));
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("same.db").exists());
	}

	@Test
	public void saveCreatesTableOnFirstUseAndSetsAutoKey() {
		// The table does not exist until the first save.
		assertFalse(tableExists("fdb_item"));
		Item a = new Item("a", 1.5f);
		a.done = true;
		a.size = 123456789012L;
		a.scratch = "not stored";
		db.save(a);
		Item b = new Item("b", 2f);
		db.save(b);
		assertTrue(tableExists("fdb_item"));
		// The auto keys 1 and 2 are written back into the saved objects in save order.
		assertEquals(1, a.id);
		assertEquals(2, b.id);

		Item read = db.findById(1, Item.class);
		assertEquals("a", read.name);
		assertEquals(1.5f, read.price, 0f);
		assertTrue(read.done);
		assertEquals(Long.valueOf(123456789012L), read.size);
		assertNull(read.scratch);
		// b.size was never set, so it is stored as null and read back as null.
		assertNull(db.findById(2, Item.class).size);

		Plain p = new Plain();
		p.code = "x";
		db.save(p);
		// With no @Table, the table name is the class's full name with dots replaced by
		// underscores, which keeps the $ of the nested class.
		assertTrue(tableExists("com_jy_library_db_FinalDbTest$Plain"));
		assertEquals(1, p.id);
		assertEquals("x", db.findAll(Plain.class).get(0).code);
	}

	@Test
	public void findAllByWhereAndOrderByReturnArrayLists() {
		// An empty or missing table gives an empty ArrayList, not null.
		List<Item> none = db.findAll(Item.class);
		assertTrue(none instanceof ArrayList);
		assertTrue(none.isEmpty());

		db.save(new Item("b", 2f));
		db.save(new Item("a", 3f));
		db.save(new Item("c", 0.5f));

		// price_col > 1 matches b (2) and a (3) but not c (0.5), and "name ASC" orders them a, b.
		List<Item> found = db.findAllByWhere(Item.class, "price_col > 1", "name ASC");
		assertTrue(found instanceof ArrayList);
		assertEquals(2, found.size());
		assertEquals("a", found.get(0).name);
		assertEquals("b", found.get(1).name);

		// Ordered by price descending, the rows are a (3), b (2), c (0.5).
		List<Item> desc = db.findAllByWhere(Item.class, "price_col >= 0", "price_col DESC");
		assertEquals("a", desc.get(0).name);
		assertEquals("c", desc.get(2).name);

		assertEquals(1, db.findAllByWhere(Item.class, "name='c'").size());
		List<Item> empty = db.findAllByWhere(Item.class, "name='zzz'");
		assertTrue(empty instanceof ArrayList);
		assertTrue(empty.isEmpty());
		// Named's table has never been created, yet the where query still returns an empty list.
		assertTrue(db.findAllByWhere(Named.class, "score > 0").isEmpty());
	}

	@Test
	public void updateByIdAndByWhere() {
		Item a = new Item("a", 1f);
		db.save(a);
		db.save(new Item("b", 1f));
		db.save(new Item("b", 1f));

		a.name = "a2";
		a.price = 9f;
		// Update goes by the object's id, and findById also accepts the key as the string "1".
		db.update(a);
		Item read = db.findById("1", Item.class);
		assertEquals("a2", read.name);
		assertEquals(9f, read.price, 0f);

		Item changes = new Item("b2", 4f);
		changes.done = true;
		// Update by where writes changes' fields to both rows named b, while their ids 2 and 3
		// stay as they were and row 1 is untouched.
		db.update(changes, "name='b'");
		List<Item> bs = db.findAllByWhere(Item.class, "name='b2'", "id ASC");
		assertEquals(2, bs.size());
		assertEquals(2, bs.get(0).id);
		assertEquals(3, bs.get(1).id);
		assertTrue(bs.get(1).done);
		assertEquals("a2", db.findById(1, Item.class).name);

		Named n = new Named();
		// A key holding a single quote is saved, updated and found again.
		n.id = "u'1";
		n.score = 5;
		db.save(n);
		n.score = 6;
		db.update(n);
		assertEquals(6, db.findById("u'1", Named.class).score);
	}

	@Test
	public void deleteByIdAndByWhere() {
		db.save(new Item("a", 1f));
		db.save(new Item("b", 1f));
		db.save(new Item("c", 1f));

		// Deleting id 2 leaves rows 1 and 3.
		db.deleteById(Item.class, 2);
		assertNull(db.findById(2, Item.class));
		assertEquals(2, db.findAll(Item.class).size());

		db.deleteByWhere(Item.class, "name='c'");
		List<Item> left = db.findAll(Item.class);
		assertEquals(1, left.size());
		assertEquals("a", left.get(0).name);

		Named n = new Named();
		n.id = "k";
		db.save(n);
		db.deleteById(Named.class, "k");
		assertNull(db.findById("k", Named.class));
	}

	@Test
	public void findByIdMissAndExistingTableKeptAsIs() {
		// A miss returns null, even before the table exists.
		assertNull(db.findById(42, Item.class));

		// The table is created by hand without an extra column. findById reads the row, returns
		// null for an absent key, and the column count stays 2, so FinalDb adds no column to an
		// existing table.
		db.getSqliteDbHelper().execSQL("CREATE TABLE fdb_legacy (hid INTEGER PRIMARY KEY, name TEXT)");
		db.getSqliteDbHelper().execSQL("INSERT INTO fdb_legacy (hid, name) VALUES (5, 'axe')");
		Legacy l = db.findById("5", Legacy.class);
		assertNotNull(l);
		assertEquals(5, l.hid);
		assertEquals("axe", l.name);
		assertEquals(7, l.extra);
		assertNull(db.findById(6, Legacy.class));
		Cursor c = db.getSqliteDbHelper().rawQuery("SELECT * FROM fdb_legacy", null);
		try {
			assertEquals(2, c.getColumnCount());
		} finally {
			c.close();
		}
	}
}
