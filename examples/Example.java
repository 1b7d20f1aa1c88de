/*
 * Builds a small three-row sales table, attaches a one-decimal number format to the price column,
 * prints its CSV text, and then writes the same table to a CSV file and five spreadsheet files in
 * the output folder. Each export prints the path it wrote.
 */
import bbr.common.dataset.util.CSVConverter;
import bbr.common.dataset.util.DataColumn;
import bbr.common.dataset.util.DataColumnStyle;
import bbr.common.dataset.util.DataColumnStyleInfo;
import bbr.common.dataset.util.DataTable;
import bbr.common.dataset.util.XLSConverterHTML;
import bbr.common.dataset.util.XLSConverterJXL;
import bbr.common.dataset.util.XLSConverterPOI;
import bbr.common.dataset.util.XLSConverterXML;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Ejemplo: construye una tabla pequeña y la exporta con cada conversor a la carpeta del primer argumento
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// The folder comes from the first argument, or "out" when no argument is given.
		File dir = new File(args.length > 0 ? args[0] : "out");
		dir.mkdirs();

		DataTable table = new DataTable("Ventas");
		DataColumn price = new DataColumn("precio", "Precio", Double.class);
		table.addColumns(new DataColumn("id", Integer.class), new DataColumn("producto", "Producto", String.class),
				price, new DataColumn("fecha", "Fecha", java.util.Date.class));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Values are passed in the column order given to addColumns: id, product, price, date.
		table.addRow(table.newRow(1, "Lápiz", 350.5, day.parse("2026-01-15")));
		// This product name holds a comma and double quotes, so the CSV output has to cope with
		// both.
		table.addRow(table.newRow(2, "Cuaderno, \"grande\"", 1290.0, day.parse("2026-02-01")));
		// The price is left null, so each converter meets an empty cell.
		table.addRow(table.newRow(3, "Goma", null, day.parse("2026-03-20")));

		DataColumnStyleInfo styles = new DataColumnStyleInfo();
		// The format "#0.0" turns 350.5 into "350.5" and 1290.0 into "1290.0".
		styles.addDataColumnStyle(new DataColumnStyle("moneda", new DecimalFormat("#0.0"), 15), price);

		CSVConverter csv = new CSVConverter();
		System.out.println(csv.getCSVString(table, styles));

		String path = new File(dir, "ventas.csv").getPath();
		csv.ExportToCSV(table, styles, path);
		System.out.println(path);
		path = new File(dir, "ventas.html.xls").getPath();
		// Only the HTML converter is called without the style info.
		new XLSConverterHTML().ExportToXLS(table, path);
		System.out.println(path);
		path = new File(dir, "ventas-jxl.xls").getPath();
		new XLSConverterJXL().ExportToXLS(table, styles, path);
		System.out.println(path);
		path = new File(dir, "ventas-poi.xls").getPath();
		new XLSConverterPOI().ExportToXLS(table, styles, path);
		System.out.println(path);
		path = new File(dir, "ventas.xlsx").getPath();
		new XLSConverterPOI().ExportToXLSX(table, styles, path);
		System.out.println(path);
		path = new File(dir, "ventas.xml").getPath();
		new XLSConverterXML().ExportToXLS(table, styles, path);
		System.out.println(path);
	}
}
