/*
 * Checks CSVConverter output text against HEADER and ROWS, which are built from the shared sample
 * table, and uses small one-column tables for escaping and charsets. The tests cover file and
 * stream export, per-column styles, the separator and quoting switches, the three-formatter
 * constructor, the header and line writers, and the refusal of null formatters.
 */
package bbr.common.dataset.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bbr.common.dataset.util.exceptions.DataSetException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVConverterTest {

	/**
	 * Header names are quoted like string values, and the header ends with a newline.
	 */
	private static final String HEADER = "\"id\",\"name\",\"price\",\"day\"\n";
	/**
	 * The last row has no trailing newline, the null price is an empty field, and the default
	 * decimal formatter writes 1.5 as 1.50.
	 */
	private static final String ROWS = "1,\"pen\",1.50,2026-01-15\n2,\"<b>ink & co</b>\",,2026-02-01";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exportsTableToFile() throws Exception {
		File file = new File(folder.getRoot(), "t.csv");
		// ExportToCSV returns the path it wrote. The content is ASCII, so reading it back in the
		// default charset is enough.
		String path = new CSVConverter().ExportToCSV(SampleTable.create("t"), file.getPath());
		assertEquals(HEADER + ROWS, new String(Files.readAllBytes(new File(path).toPath()), Charset.defaultCharset()));
	}

	@Test
	public void escapesSpecialStringsAndWritesNullText() {
		DataTable table = new DataTable("t");
		table.addColumn(new DataColumn("s", String.class));
		for (String value : new String[] {"a,b", "say \"hi\"", "l1\nl2", null}) {
			table.addRow(table.newRow(value));
		}
		// Every string is quoted, with inner quotes doubled. Commas and newlines stay inside the
		// quotes, and null becomes an empty quoted field.
		assertEquals("\"s\"\n\"a,b\"\n\"say \"\"hi\"\"\"\n\"l1\nl2\"\n\"\"", new CSVConverter().getCSVString(table, null));
	}

	@Test
	public void columnStyleOverridesDefaultFormatterForItsColumnOnly() {
		DataTable table = SampleTable.create("t");
		DataColumnStyleInfo styles = new DataColumnStyleInfo();
		// Only id gets the 000 pattern, so 1 is written as 001, while price keeps 1.50 from the
		// default formatter.
		styles.addDataColumnStyle(new DataColumnStyle("id", new DecimalFormat("000")), table.getColumn("id"));
		assertEquals(HEADER + ROWS.replace("1,\"pen\"", "001,\"pen\"").replace("2,\"<b>", "002,\"<b>"),
				new CSVConverter().getCSVString(table, styles));
	}

	@Test
	public void separatorAndQuotingCanBeChanged() {
		CSVConverter converter = new CSVConverter();
		converter.setSeparator(';');
		converter.setUseStringSeparator(false);
		// With quoting off, header names and strings are bare and markup passes through as is.
		assertEquals("id;name;price;day\n1;pen;1.50;2026-01-15\n2;<b>ink & co</b>;;2026-02-01",
				converter.getCSVString(SampleTable.create("t"), null));
	}

	@Test
	public void threeArgumentConstructorUsesItsFormattersAndDefaultSeparators() {
		// Locale.ROOT fixes the point as decimal separator, so 1.5 does not depend on the default
		// locale. The argument order is decimal, integer, date, which gives 1.5, 01 and
		// day/month/year.
		DecimalFormat decimal = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		CSVConverter converter = new CSVConverter(decimal, new DecimalFormat("00"), new SimpleDateFormat("dd/MM/yyyy"));
		assertEquals(HEADER + "01,\"pen\",1.5,15/01/2026\n02,\"<b>ink & co</b>\",,01/02/2026",
				converter.getCSVString(SampleTable.create("t"), null));
	}

	@Test
	public void writesHeaderAndLinesOneByOne() {
		DataTable table = SampleTable.create("t");
		CSVConverter converter = new CSVConverter();
		assertEquals(HEADER, converter.WriteHeader(table));
		// cada linea termina en \n, como la cabecera, aunque la tabla ya tenga filas
		assertEquals(HEADER + ROWS + "\n", converter.WriteHeader(table) + converter.WriteLine(table, table.getRows().get(0))
				+ converter.WriteLine(table, table.getRows().get(1)));

		table.setShowcolumnheaders(false);
		// With headers hidden, WriteHeader returns an empty string and the CSV text starts at the
		// first row.
		assertEquals("", converter.WriteHeader(table));
		assertEquals(ROWS, converter.getCSVString(table, null));
	}

	@Test
	public void exportsToStreamInGivenCharset() throws Exception {
		DataTable table = new DataTable("t");
		table.addColumn(new DataColumn("s", String.class));
		table.addRow(table.newRow("año"));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		new CSVConverter().ExportToCSV(table, stream, StandardCharsets.ISO_8859_1);
		// ñ is one byte in ISO-8859-1 but two in UTF-8, so the byte comparison shows that the
		// given charset was used.
		assertArrayEquals("\"s\"\n\"año\"".getBytes(StandardCharsets.ISO_8859_1), stream.toByteArray());
	}

	@Test
	public void nullFormattersAreRefused() {
		CSVConverter converter = new CSVConverter();
		assertThrows(DataSetException.class, () -> converter.setDecimalFormatter(null));
		assertThrows(DataSetException.class, () -> converter.setIntegerFormatter(null));
		assertThrows(DataSetException.class, () -> converter.setDateFormatter(null));
	}
}
