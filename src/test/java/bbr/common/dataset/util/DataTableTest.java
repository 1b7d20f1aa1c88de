/*
 * Checks how a DataTable is built and how DataRow cells are read, then checks that each broken
 * rule throws DataSetException.
 */
package bbr.common.dataset.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import bbr.common.dataset.util.exceptions.DataSetException;

import org.junit.Test;

public class DataTableTest {

	@Test
	public void buildsTableAndReadsValuesBack() {
		DataTable table = new DataTable("t");
		DataColumn name = new DataColumn("name", String.class);
		// Columns added together keep their order, and newRow values fill cells in that order.
		table.addColumns(new DataColumn("id", Integer.class), name);
		table.addRow(table.newRow(7, "seven"));
		// newRow without values leaves every cell null until it is set by column name.
		DataRow row = table.newRow();
		row.setCellValue("id", 8);
		table.addRow(row);

		assertEquals(2, table.getRows().size());
		DataRow first = table.getRows().get(0);
		// A cell can be read by index, by name or by column object.
		assertEquals(7, first.getCellValue(0));
		assertEquals("seven", first.getCellValue("name"));
		assertEquals("seven", first.getCellValue(name));
		assertEquals(8, row.getCellValue(0));
		assertNull(row.getCellValue(name));
	}

	@Test
	public void rulesThrowDataSetException() {
		DataTable table = new DataTable("t");
		DataColumn id = new DataColumn("id", Integer.class);
		table.addColumn(id);
		// A duplicate column name is refused even when it has another type.
		assertThrows(DataSetException.class, () -> table.addColumn(new DataColumn("id", String.class)));
		// The id column already belongs to table, so another table refuses it.
		assertThrows(DataSetException.class, () -> new DataTable("other").addColumn(id));
		assertThrows(DataSetException.class, () -> table.newRow("not a number"));
		DataRow row = table.newRow(1);
		// Index 1 is past the only column.
		assertThrows(DataSetException.class, () -> row.setCellValue(1, 2));
		assertThrows(DataSetException.class, () -> row.getCellValue(-1));
		table.addRow(row);
		// Columns cannot be added once the table has rows.
		assertThrows(DataSetException.class, () -> table.addColumn(new DataColumn("late", String.class)));
		assertThrows(DataSetException.class, () -> new DataTable("empty").newRow());
	}
}
