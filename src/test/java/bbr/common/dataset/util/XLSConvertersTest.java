/*
 * Exports the shared sample table with the HTML, JXL, POI and XML spreadsheet converters and reads
 * each output back. HTML is checked as text, binary workbooks are opened through POI's
 * WorkbookFactory, and XML is read with a namespace-aware DOM parser. priceStyle and
 * assertSampleSheet are shared by the binary checks, so each of them expects numeric, text and
 * date cells and the #0.0 format on price. Further tests cover the bold-header and border
 * switches, hidden headers and POI temporary files.
 */
package bbr.common.dataset.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XLSConvertersTest {

	/**
	 * Namespace of the XML spreadsheet elements and attributes that are looked up below.
	 */
	private static final String SS = "urn:schemas-microsoft-com:office:spreadsheet";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Estilo "#0.0" de ancho 15 sobre la columna price */
	private static DataColumnStyleInfo priceStyle(DataTable table) {
		DataColumnStyleInfo styles = new DataColumnStyleInfo();
		// The style is attached through the column of the given table. Its width of 15 is checked
		// later as 15 * 256, since POI measures width in 1/256 of a character.
		styles.addDataColumnStyle(new DataColumnStyle("money", new DecimalFormat("#0.0"), 15), table.getColumn("price"));
		return styles;
	}

	/** Comprueba cabecera, valores tipados y formato de estilo en la hoja leida con POI */
	private static void assertSampleSheet(Sheet sheet, String name) {
		assertEquals(name, sheet.getSheetName());
		assertEquals("id", sheet.getRow(0).getCell(0).getStringCellValue());
		Row row = sheet.getRow(1);
		// Numbers come back as numeric cells, so id 1 reads as 1.0.
		assertEquals(1.0, row.getCell(0).getNumericCellValue(), 0);
		assertEquals("pen", row.getCell(1).getStringCellValue());
		assertEquals(1.5, row.getCell(2).getNumericCellValue(), 0);
		assertEquals("#0.0", row.getCell(2).getCellStyle().getDataFormatString());
		// Dates are stored as date cells equal to the parsed value.
		assertEquals(SampleTable.day("2026-01-15"), row.getCell(3).getDateCellValue());
	}

	@Test
	public void htmlWritesHeaderNumbersAndEscapedMarkup() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		new XLSConverterHTML().ExportToXLS(SampleTable.create("t"), stream, StandardCharsets.UTF_8);
		String html = new String(stream.toByteArray(), StandardCharsets.UTF_8);
		// The defaults give border 1 and bold headers. Integers are right-aligned with x:num, the
		// decimal 1.50 is repeated in the x:num attribute, and strings are HTML-escaped under
		// x:str.
		assertTrue(html.contains("<Table border=1>"));
		assertTrue(html.contains("<B>id</B>"));
		assertTrue(html.contains("<TD align=right x:num>1</TD>"));
		assertTrue(html.contains("x:num=\"1.50\">1.50</TD>"));
		assertTrue(html.contains("<TD x:str>&lt;b&gt;ink &amp; co&lt;/b&gt;</TD>"));
	}

	@Test
	public void htmlListShowsEachTableNameAndHonoursSwitches() throws Exception {
		XLSConverterHTML converter = new XLSConverterHTML();
		converter.setShowexceltableborder(false);
		converter.setExcelheaderbold(false);
		File file = new File(folder.getRoot(), "t.xls");
		// Each table name is written in bold on its own BR line with & escaped. Turning the bold
		// switch off only drops the B tag around column headers, not around table names.
		converter.ExportToXLS(Arrays.asList(SampleTable.create("first"), SampleTable.create("a&b")), file.getPath());
		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(html.contains("<BR><B>first</B></BR>"));
		assertTrue(html.contains("<BR><B>a&amp;b</B></BR>"));
		assertTrue(html.contains("<Table border=0>"));
		assertFalse(html.contains("<B>id</B>"));
	}

	@Test
	public void jxlWritesOneSheetPerTable() throws Exception {
		DataTable first = SampleTable.create("first");
		List<DataTable> tables = Arrays.asList(first, SampleTable.create("second"));
		File file = new File(folder.getRoot(), "jxl.xls");
		// The style info belongs to first, so only the first sheet is checked in full and the
		// second is checked by name.
		new XLSConverterJXL().ExportToXLS(tables, priceStyle(first), file.getPath(), StandardCharsets.UTF_8);
		try (Workbook workbook = WorkbookFactory.create(file)) {
			assertEquals(2, workbook.getNumberOfSheets());
			assertSampleSheet(workbook.getSheetAt(0), "first");
			assertEquals("second", workbook.getSheetAt(1).getSheetName());
		}
	}

	/**
	 * The xlsx flag picks ExportToXLSX over ExportToXLS, and both must give the same sheet and the
	 * same column widths.
	 */
	private static void assertPOIExport(boolean xlsx, File file) throws Exception {
		DataTable table = SampleTable.create("t");
		XLSConverterPOI converter = new XLSConverterPOI();
		if (xlsx) {
			converter.ExportToXLSX(table, priceStyle(table), file.getPath());
		} else {
			converter.ExportToXLS(table, priceStyle(table), file.getPath());
		}
		try (Workbook workbook = WorkbookFactory.create(file)) {
			Sheet sheet = workbook.getSheetAt(0);
			assertSampleSheet(sheet, "t");
			assertEquals(15 * 256, sheet.getColumnWidth(2));
			// id has no style, so it is expected at a width of 20 characters.
			assertEquals(20 * 256, sheet.getColumnWidth(0));
		}
	}

	@Test
	public void poiWritesXls() throws Exception {
		assertPOIExport(false, new File(folder.getRoot(), "poi.xls"));
	}

	@Test
	public void poiWritesXlsxAndLeavesNoTempFiles() throws Exception {
		File temp = folder.newFolder("poifiles");
		// Temporary files that POI creates through TempFile go to this folder, so the empty check
		// below can see any leftovers. The finally block restores the default strategy for the
		// other tests.
		TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(temp));
		try {
			assertPOIExport(true, new File(folder.getRoot(), "poi.xlsx"));
		} finally {
			TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy());
		}
		assertEquals(0, temp.list().length);
	}

	@Test
	public void jxlAndPoiHonourBoldAndBorderSwitches() throws Exception {
		DataTable table = SampleTable.create("t");
		XLSConverterJXL jxl = new XLSConverterJXL();
		jxl.setExcelheaderbold(false);
		jxl.setShowexceltableborder(false);
		XLSConverterPOI poi = new XLSConverterPOI();
		poi.setExcelheaderbold(false);
		poi.setShowexceltableborder(false);
		// The same switches are checked on all three outputs.
		File[] files = {new File(folder.getRoot(), "jxl.xls"), new File(folder.getRoot(), "poi.xls"), new File(folder.getRoot(), "poi.xlsx")};
		jxl.ExportToXLS(table, priceStyle(table), files[0].getPath());
		poi.ExportToXLS(table, priceStyle(table), files[1].getPath());
		poi.ExportToXLSX(table, priceStyle(table), files[2].getPath());
		for (File file : files) {
			try (Workbook workbook = WorkbookFactory.create(file)) {
				Sheet sheet = workbook.getSheetAt(0);
				CellStyle header = sheet.getRow(0).getCell(0).getCellStyle();
				assertFalse(file.getName(), workbook.getFontAt(header.getFontIndex()).getBold());
				// cabecera, celda de texto por defecto y celda con el formato del estilo
				for (Cell cell : new Cell[] {sheet.getRow(0).getCell(0), sheet.getRow(1).getCell(1), sheet.getRow(1).getCell(2)}) {
					assertEquals(file.getName(), BorderStyle.NONE, cell.getCellStyle().getBorderBottomEnum());
				}
			}
		}
	}

	@Test
	public void poiStartsDataAtFirstRowWithoutHeaders() throws Exception {
		DataTable table = SampleTable.create("t");
		table.setShowcolumnheaders(false);
		File xls = new File(folder.getRoot(), "noheader.xls");
		File xlsx = new File(folder.getRoot(), "noheader.xlsx");
		// Both the two-argument XLS overload and a null style are accepted. With headers hidden,
		// data starts at row 0 and row 2 is absent, so no blank row is added.
		new XLSConverterPOI().ExportToXLS(table, xls.getPath());
		new XLSConverterPOI().ExportToXLSX(table, null, xlsx.getPath());
		for (File file : new File[] {xls, xlsx}) {
			try (Workbook workbook = WorkbookFactory.create(file)) {
				Sheet sheet = workbook.getSheetAt(0);
				assertEquals(1.0, sheet.getRow(0).getCell(0).getNumericCellValue(), 0);
				assertEquals(2.0, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
				assertNull(sheet.getRow(2));
			}
		}
	}

	@Test
	public void xmlWritesWorksheetPerTableWithTypesAndStyleFormat() throws Exception {
		// The name a<b> must be escaped for the file to parse, and it reads back unescaped.
		DataTable first = SampleTable.create("a<b>");
		XLSConverterXML converter = new XLSConverterXML();
		converter.setExcelheaderbold(false);
		converter.setShowexceltableborder(false);
		File file = new File(folder.getRoot(), "t.xml");
		converter.ExportToXLS(Arrays.asList(first, SampleTable.create("second")), priceStyle(first), file.getPath(), StandardCharsets.UTF_8);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(file);
		NodeList sheets = document.getElementsByTagNameNS(SS, "Worksheet");
		assertEquals(2, sheets.getLength());
		assertEquals("a<b>", ((Element) sheets.item(0)).getAttributeNS(SS, "Name"));

		NodeList data = ((Element) sheets.item(0)).getElementsByTagNameNS(SS, "Data");
		// The first four Data elements are header cells, so data row one starts at index 4. Row
		// two starts at index 8, which makes item 9 its name cell.
		String[] types = {"Number", "String", "Number", "DateTime"};
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], ((Element) data.item(4 + i)).getAttributeNS(SS, "Type"));
		}
		assertEquals("<b>ink & co</b>", data.item(9).getTextContent());
		// el estilo de la columna va tras los cuatro fijos: Default, sCell, sHeader y sDateTime
		assertEquals("0.0", ((Element) document.getElementsByTagNameNS(SS, "NumberFormat").item(4)).getAttributeNS(SS, "Format"));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// With both switches off, no Bold attribute or Border element appears anywhere.
		assertFalse(xml.contains("ss:Bold"));
		assertFalse(xml.contains("<Border "));
	}
}
