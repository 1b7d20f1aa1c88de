package bbr.common.dataset.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tabla de prueba compartida: columnas Integer, String, Double y Date, dos filas y una celda nula
 */
class SampleTable {

	/**
	 * The name becomes the sheet or table title in exports. The second row holds markup and a null
	 * price to test escaping and empty cells
	 */
	static DataTable create(String name) {
		DataTable table = new DataTable(name);
		table.addColumns(new DataColumn("id", Integer.class), new DataColumn("name", String.class),
				new DataColumn("price", Double.class), new DataColumn("day", Date.class));
		table.addRow(table.newRow(1, "pen", 1.5, day("2026-01-15")));
		table.addRow(table.newRow(2, "<b>ink & co</b>", null, day("2026-02-01")));
		return table;
	}

	static Date day(String text) {
		try {
			// The date is parsed at midnight in the default time zone, and the same helper builds
			// the expected dates
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
