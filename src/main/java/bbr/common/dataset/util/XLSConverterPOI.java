/*
 * Writes one or more DataTable objects into a spreadsheet, with one sheet per table, in either the
 * binary .xls format through HSSFWorkbook or the .xlsx format through a streaming SXSSFWorkbook.
 * The public ExportToXLS and ExportToXLSX overloads fill in missing arguments and all end in
 * writeXLS or writeXLSX. Those methods run the same loop: set column widths, write an optional
 * header row, then write each data row with a style picked from the column's formatter or from the
 * value's Java type. Styles are built per workbook at the start of each write, reading the border
 * and bold flags at that moment, so the setters must be called before an export. The file-name
 * overloads open a FileOutputStream, delegate to the stream variant and close the stream.
 */
package bbr.common.dataset.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

public class XLSConverterPOI {
	
	/**
	 * Read by every style builder when a write starts; true gives thin borders on all four sides
	 * of header, default and formatted cells.
	 */
	private boolean showexceltableborder=true;
	/**
	 * Only the header style reads this flag, and only while a workbook is being built.
	 */
	private boolean excelheaderbold=true;
	/**
	 * Column width in characters for columns without a DataColumnStyle; it is multiplied by 256
	 * because POI measures widths in 1/256 of a character, so 20 becomes 5120.
	 */
	private final int WIDTH_DEFAULT = 20;
	/**
	 * Rows the streaming xlsx workbook keeps in memory; older rows are flushed to temporary files
	 * and can no longer be reached through the sheet.
	 */
	private final int ROW_ACCESS_WINDOW_SIZE = 100;

	public OutputStream ExportToXLS(DataTable table, OutputStream stream) throws IOException {
		return ExportToXLS(table, null, stream, Charset.defaultCharset());
	}

	public OutputStream ExportToXLS(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream) throws IOException {
		return ExportToXLS(table, styleinfo, stream, Charset.defaultCharset());
	}

	public OutputStream ExportToXLSX(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream) throws IOException {
		return ExportToXLSX(table, styleinfo, stream, Charset.defaultCharset());
	}
	
	/**
	 * Returns the caller's own stream, which writeXLS has already closed after writing the
	 * workbook.
	 */
	public OutputStream ExportToXLS(DataTable table, OutputStream stream, Charset charset) throws IOException {
		writeXLS(table, null, stream, charset);
		return stream;
	}

	public OutputStream ExportToXLS(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		writeXLS(table, styleinfo, stream, charset);
		return stream;
	}
	
	public OutputStream ExportToXLSX(DataTable table, OutputStream stream, Charset charset) throws IOException {
		writeXLSX(table, null, stream, charset);
		return stream;
	}	

	/**
	 * Returns the caller's stream after writeXLSX has written the workbook and closed it.
	 */
	public OutputStream ExportToXLSX(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		writeXLSX(table, styleinfo, stream, charset);
		return stream;
	}
	
	public String ExportToXLS(DataTable table, String fileName) throws IOException {
		return ExportToXLS(table, fileName, Charset.defaultCharset());
	}

	public String ExportToXLS(DataTable table, String fileName, Charset charset) throws IOException {
		return ExportToXLS(table, null, fileName, charset);
	}
	
	public String ExportToXLSX(DataTable table, String fileName, Charset charset) throws IOException {
		return ExportToXLSX(table, null, fileName, charset);
	}

	public String ExportToXLS(DataTable table, DataColumnStyleInfo styleinfo, String fileName) throws IOException {
		return ExportToXLS(table, styleinfo, fileName, Charset.defaultCharset());
	}	
	
	public String ExportToXLSX(DataTable table, DataColumnStyleInfo styleinfo, String fileName) throws IOException {
		return ExportToXLSX(table, styleinfo, fileName, Charset.defaultCharset());
	}	

	/**
	 * Creates or truncates the named file, writes through the stream overload and closes the
	 * stream in finally, even when writing fails; only the last path element is returned, e.g.
	 * "out/report.xls" gives "report.xls".
	 */
	public String ExportToXLS(DataTable table, DataColumnStyleInfo styleinfo, String fileName, Charset charset) throws IOException {
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(table, styleinfo, stream, charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}
	
	/**
	 * Same steps as the xls file variant; "out/report.xlsx" returns "report.xlsx".
	 */
	public String ExportToXLSX(DataTable table, DataColumnStyleInfo styleinfo, String fileName, Charset charset) throws IOException {
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLSX(table, styleinfo, stream, charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}
	
	/**
	 * Each table in the list becomes its own sheet, in list order.
	 */
	public OutputStream ExportToXLS(List<DataTable> tables, OutputStream stream) throws IOException {
		return ExportToXLS(tables, null, stream, Charset.defaultCharset());
	}

	public OutputStream ExportToXLS(List<DataTable> tables, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		writeXLS(tables, styleinfo, stream, charset);
		return stream;
	}
	
	public OutputStream ExportToXLSX(List<DataTable> tables, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		writeXLSX(tables, styleinfo, stream, charset);
		return stream;
	}	

	public String ExportToXLS(List<DataTable> tables, String fileName) throws IOException {
		return ExportToXLS(tables, fileName, Charset.defaultCharset());
	}

	public String ExportToXLS(List<DataTable> tables, String fileName, Charset charset) throws IOException {
		return ExportToXLS(tables, null, fileName, charset);

	}
	
	public String ExportToXLSX(List<DataTable> tables, String fileName) throws IOException {
		return ExportToXLSX(tables, fileName, Charset.defaultCharset());
	}
	
	public String ExportToXLSX(List<DataTable> tables, String fileName, Charset charset) throws IOException {
		return ExportToXLSX(tables, null, fileName, charset);

	}	

	/**
	 * Opens the file, writes all tables as sheets through the stream overload and closes the
	 * stream in finally; returns the file name without its directories.
	 */
	public String ExportToXLS(List<DataTable> tables, DataColumnStyleInfo styleinfo, String fileName, Charset charset) throws IOException {
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(tables, styleinfo, stream, charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}
	
	/**
	 * Opens the file, writes all tables as xlsx sheets through the stream overload and closes the
	 * stream in finally; returns the bare file name.
	 */
	public String ExportToXLSX(List<DataTable> tables, DataColumnStyleInfo styleinfo, String fileName, Charset charset) throws IOException {
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLSX(tables, styleinfo, stream, charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}	

	public boolean getExcelheaderbold() {
		return excelheaderbold;
	}

	public boolean getShowexceltableborder() {
		return showexceltableborder;
	}

	/**
	 * Affects only exports started after this call, because the header style is built when a write
	 * begins.
	 */
	public void setExcelheaderbold(boolean excelheaderbold) {
		this.excelheaderbold = excelheaderbold;
	}

	/**
	 * Affects only later exports; styles of a workbook already being written are not changed.
	 */
	public void setShowexceltableborder(boolean showexceltableborder) {
		this.showexceltableborder = showexceltableborder;
	}

	/**
	 * Wraps the table in a one-element list so single-table and multi-table exports share one
	 * writing path.
	 */
	private void writeXLS(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		List<DataTable> tables = new ArrayList<DataTable>();
		tables.add(table);
		writeXLS(tables, styleinfo, stream, charset);
	}
	
	/**
	 * Wraps the table in a one-element list, so it becomes the only sheet of the xlsx workbook.
	 */
	private void writeXLSX(DataTable table, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {
		List<DataTable> tables = new ArrayList<DataTable>();
		tables.add(table);
		writeXLSX(tables, styleinfo, stream, charset);
	}	

	/**
	 * Builds the whole xls workbook in memory, then writes it to the stream and closes the stream;
	 * nothing reaches the stream until every table has been processed.
	 */
	private void writeXLS(List<DataTable> tables, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {

		Workbook workbook = new HSSFWorkbook();
		
		// Usamos este mapa para controlar los estilos ya creados
		Map<String,CellStyle> mapFormats = new HashMap<String, CellStyle>();
		
		try {
			
			// The four default styles are created once and shared by every cell instead of one
			// style per cell, since an xls workbook allows only a limited number of cell styles.
			CellStyle cs_header = getHeaderCellStyle(workbook);			
			CellStyle cs_cell = getDefaultCellStyle(workbook);
			CellStyle cs_datecell = getDefaultDateCellStyle(workbook);
			CellStyle cs_intcell = getDefaultIntegerCellStyle(workbook);
			
			for(int t = 0; t<tables.size(); t++) {
	
				DataTable table = tables.get(t);
				// The sheet is named after the table; POI rejects a repeated sheet name, so two
				// tables with the same name make the export fail.
				Sheet sheet = workbook.createSheet(table.getName());
				
				for (int col=0; col<table.getColumns().size(); col++) {
					DataColumn oDataColumn = table.getColumns().get(col);
					DataColumnStyle style = (styleinfo!=null)?styleinfo.getDataColumnStyle(oDataColumn):null;
					if (style != null) {
						// Style widths are in characters too; a width of 12 becomes 3072 units.
						sheet.setColumnWidth(col, style.getWidth()*256);
					} else {
						sheet.setColumnWidth(col, WIDTH_DEFAULT*256);
					}
				}
				
				// Escribimos las cabeceras
				if (table.getShowcolumnheaders()) {
					// The header goes on row 0 and shows each column's display name, while data
					// values below are looked up by the column's name.
					Row sheetrow = sheet.createRow(0);
					for (int col=0; col<table.getColumns().size(); col++) {
						DataColumn oDataColumn = table.getColumns().get(col);
						Cell cell = sheetrow.createCell(col);
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(oDataColumn.getDisplayname());
						cell.setCellStyle(cs_header);
					}
				}
	
				// Escribimos los datos
				int initialrow = table.getShowcolumnheaders()?1:0;
				// Data rows start below the header when it is shown: data row 0 lands on sheet row
				// 1 with headers and on sheet row 0 without.
				for(int row=0; row<table.getRows().size(); row++) {
	
					DataRow datarow = table.getRows().get(row);
					Row sheetrow = sheet.createRow(row+initialrow);
	
					for (int col=0; col<table.getColumns().size(); col++) {
						DataColumn datacolumn = table.getColumns().get(col);
						Object value = datarow.getCellValue(datacolumn.getName());
	
						Cell cell = sheetrow.createCell(col);
						
						DataColumnStyle style = (styleinfo!=null)?styleinfo.getDataColumnStyle(datacolumn):null;
						// Non-null only when the column has a DecimalFormat or SimpleDateFormat
						// formatter; otherwise each branch below falls back to a default style
						// chosen by value type.
						CellStyle cellstyle = getCellStyle(workbook, style, mapFormats);
												
						// The type checks run in order. Integer and Long default to the "#0" style
						// so they show without decimals, and all numbers are stored by POI as
						// doubles.
						if (value instanceof Integer) {
							Integer fvalue = (Integer)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_intcell);
							cell.setCellValue(fvalue);
						} else if (value instanceof Long) {
							Long fvalue = (Long)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_intcell);
							cell.setCellValue(fvalue);
						} else if (value instanceof Float) {
							Float fvalue = (Float)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(fvalue);
						} else if  (value instanceof Double) {
							Double fvalue = (Double)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(fvalue);
						} else if  (value instanceof Date) {
							// A Date is stored as a numeric serial value and only shows as a date
							// through a date format, hence the date default style here.
							Date date = (Date)value;
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_datecell);
							cell.setCellValue(date);
						} else if (value == null) {
							cell.setCellType(Cell.CELL_TYPE_BLANK);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_datecell);
						} else {
							// Any other type is written as its toString text; a Boolean true
							// becomes the string "true".
							String svalue = value.toString();
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(svalue);
						}
	
					}
				}
	
			} 
		
			// The caller's stream is closed here, after the workbook has been written in full.
			workbook.write(stream);
			stream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			// IOException is printed and rethrown wrapped with this message; runtime exceptions,
			// such as a rejected sheet name, reach the caller unwrapped.
			throw new IOException("Error creando archivo", e);
		}
		
	}

	
	/**
	 * Same layout and typing rules as writeXLS, but with a streaming workbook that keeps only a
	 * window of rows in memory, which suits large tables.
	 */
	private void writeXLSX(List<DataTable> tables, DataColumnStyleInfo styleinfo, OutputStream stream, Charset charset) throws IOException {

		// With a window of 100, writing row 100 flushes row 0 to a temporary file.
		SXSSFWorkbook workbook = new SXSSFWorkbook(ROW_ACCESS_WINDOW_SIZE);
		
		// Usamos este mapa para controlar los estilos ya creados
		Map<String,CellStyle> mapFormats = new HashMap<String, CellStyle>();
		
		try {
			
			CellStyle cs_header = getHeaderCellStyle(workbook);			
			CellStyle cs_cell = getDefaultCellStyle(workbook);
			CellStyle cs_datecell = getDefaultDateCellStyle(workbook);
			CellStyle cs_intcell = getDefaultIntegerCellStyle(workbook);
			
			for(int t = 0; t<tables.size(); t++) {
	
				DataTable table = tables.get(t);				
				// Sheet names must be unique within the workbook, as in the xls path.
				Sheet sheet = workbook.createSheet(table.getName());
				
				for (int col=0; col<table.getColumns().size(); col++) {
					DataColumn oDataColumn = table.getColumns().get(col);
					DataColumnStyle style = (styleinfo!=null)?styleinfo.getDataColumnStyle(oDataColumn):null;
					if (style != null) {
						sheet.setColumnWidth(col, style.getWidth()*256);
					} else {
						sheet.setColumnWidth(col, WIDTH_DEFAULT*256);
					}
				}
				
				// Escribimos las cabeceras
				if (table.getShowcolumnheaders()) {
					Row sheetrow = sheet.createRow(0);
					for (int col=0; col<table.getColumns().size(); col++) {
						DataColumn oDataColumn = table.getColumns().get(col);
						Cell cell = sheetrow.createCell(col);
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue(oDataColumn.getDisplayname());
						cell.setCellStyle(cs_header);
					}
				}
	
				// Escribimos los datos
				int initialrow = table.getShowcolumnheaders()?1:0;
				// Rows are created in ascending order, which the streaming workbook needs because
				// rows that leave the window are already flushed.
				for(int row=0; row<table.getRows().size(); row++) {
	
					DataRow datarow = table.getRows().get(row);
					Row sheetrow = sheet.createRow(row+initialrow);
	
					for (int col=0; col<table.getColumns().size(); col++) {
						DataColumn datacolumn = table.getColumns().get(col);
						Object value = datarow.getCellValue(datacolumn.getName());
	
						Cell cell = sheetrow.createCell(col);
						
						DataColumnStyle style = (styleinfo!=null)?styleinfo.getDataColumnStyle(datacolumn):null;
						CellStyle cellstyle = getCellStyle(workbook, style, mapFormats);

						if (value instanceof Integer) {
							Integer fvalue = (Integer)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_intcell);
							cell.setCellValue(fvalue);
						} else if (value instanceof Long) {
							Long fvalue = (Long)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_intcell);
							cell.setCellValue(fvalue);
						} else if (value instanceof Float) {
							Float fvalue = (Float)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(fvalue);
						} else if  (value instanceof Double) {
							Double fvalue = (Double)value;
							cell.setCellType(Cell.CELL_TYPE_NUMERIC);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(fvalue);
						} else if  (value instanceof Date) {
							Date date = (Date)value;
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_datecell);
							cell.setCellValue(date);
						} else if (value == null) {
							cell.setCellType(Cell.CELL_TYPE_BLANK);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_datecell);
						} else {
							String svalue = value.toString();
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellStyle((cellstyle!=null)?cellstyle:cs_cell);
							cell.setCellValue(svalue);
						}
	
					}
				}
	
			} 
		
			// Writing merges the flushed temporary rows into the output, after which the caller's
			// stream is closed.
			workbook.write(stream);
			stream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the error is wrapped as in writeXLS; the finally block runs on success
			// and failure alike, so temporary files are always removed.
			throw new IOException("Error creando archivo", e);
		} finally {
			// borra los archivos temporales del libro en streaming
			workbook.dispose();
		}
		
	}

	/**
	 * Returns a cached style for the column's format pattern, building it the first time: the
	 * first column with pattern "0.00" creates and stores a style, and later cells with "0.00" get
	 * that same object. Returns null when there is no style, no formatter, or a formatter of
	 * another Format type. The cache key is the pattern text alone, shared by number and date
	 * formats.
	 */
	private CellStyle getCellStyle(Workbook workbook, DataColumnStyle style, Map<String,CellStyle> mapFormats) {
		CellStyle cellstyle = null;
		if (style != null && style.getFormatter() != null) {
			Format format = style.getFormatter();
			// The DecimalFormat's pattern, e.g. "#,##0.00", is registered as the cell's number
			// format.
			if (format instanceof DecimalFormat) {
				DecimalFormat dformat = (DecimalFormat)format;
				if (!mapFormats.containsKey(dformat.toPattern())) {
					cellstyle = workbook.createCellStyle();
					cellstyle.setAlignment(CellStyle.ALIGN_GENERAL);
					cellstyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					cellstyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
					if (showexceltableborder) {
						cellstyle.setBorderTop(CellStyle.BORDER_THIN);
						cellstyle.setBorderBottom(CellStyle.BORDER_THIN);
						cellstyle.setBorderLeft(CellStyle.BORDER_THIN);
						cellstyle.setBorderRight(CellStyle.BORDER_THIN);
					}
					// getFormat returns the index of a format already in the workbook or adds a
					// new one, so repeated patterns are not duplicated.
					DataFormat df = workbook.createDataFormat();
					Font f_cell = workbook.createFont();
					f_cell.setFontHeightInPoints((short)10);
					cellstyle.setFont(f_cell);		
					cellstyle.setDataFormat(df.getFormat(dformat.toPattern()));
					
					mapFormats.put(dformat.toPattern(), cellstyle);
					
					return cellstyle;			
				} else {
					cellstyle = mapFormats.get(dformat.toPattern());
					return cellstyle;
				}
			} else if (format instanceof SimpleDateFormat) {
				// The SimpleDateFormat's pattern is registered unchanged as the cell's number
				// format.
				SimpleDateFormat dformat = (SimpleDateFormat)format;
				if (!mapFormats.containsKey(dformat.toPattern())) {
					cellstyle = workbook.createCellStyle();
					
					cellstyle.setAlignment(CellStyle.ALIGN_GENERAL);
					cellstyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
					cellstyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
					if (showexceltableborder) {
						cellstyle.setBorderTop(CellStyle.BORDER_THIN);
						cellstyle.setBorderBottom(CellStyle.BORDER_THIN);
						cellstyle.setBorderLeft(CellStyle.BORDER_THIN);
						cellstyle.setBorderRight(CellStyle.BORDER_THIN);
					}
					DataFormat df = workbook.createDataFormat();
					Font f_cell = workbook.createFont();
					f_cell.setFontHeightInPoints((short)10);
					cellstyle.setFont(f_cell);
					
					cellstyle.setDataFormat(df.getFormat(dformat.toPattern()));
					
					mapFormats.put(dformat.toPattern(), cellstyle);
					return cellstyle;
					
				} else {
					cellstyle = mapFormats.get(dformat.toPattern());
					return cellstyle;
				}
			}
		}
		return null;
	}
	
	/**
	 * Centered, light-yellow header style; bold is applied only when excelheaderbold is true at
	 * build time.
	 */
	private CellStyle getHeaderCellStyle(Workbook workbook) {
		CellStyle cs_header = workbook.createCellStyle();
		cs_header.setAlignment(CellStyle.ALIGN_CENTER);
		cs_header.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
		cs_header.setFillPattern(CellStyle.SOLID_FOREGROUND);
		if (showexceltableborder) {
			cs_header.setBorderTop(CellStyle.BORDER_THIN);
			cs_header.setBorderBottom(CellStyle.BORDER_THIN);
			cs_header.setBorderLeft(CellStyle.BORDER_THIN);
			cs_header.setBorderRight(CellStyle.BORDER_THIN);
		}
		Font f_header = workbook.createFont();
		f_header.setFontHeightInPoints((short)10);
		if (excelheaderbold) f_header.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cs_header.setFont(f_header);
		return cs_header;
	}

	/**
	 * Default for text, Float, Double and, with no formatter, for any other non-date value; it
	 * sets no data format, so the general format applies.
	 */
	private CellStyle getDefaultCellStyle(Workbook workbook) {
		CellStyle cs_cell = workbook.createCellStyle();
		cs_cell.setAlignment(CellStyle.ALIGN_GENERAL);
		cs_cell.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		cs_cell.setFillPattern(CellStyle.SOLID_FOREGROUND);
		if (showexceltableborder) {
			cs_cell.setBorderTop(CellStyle.BORDER_THIN);
			cs_cell.setBorderBottom(CellStyle.BORDER_THIN);
			cs_cell.setBorderLeft(CellStyle.BORDER_THIN);
			cs_cell.setBorderRight(CellStyle.BORDER_THIN);
		}
		Font f_cell = workbook.createFont();
		f_cell.setFontHeightInPoints((short)10);
		cs_cell.setFont(f_cell);		
		return cs_cell;
	}
	
	/**
	 * Default for Date values and for empty cells, showing dates through the fixed pattern below.
	 */
	private CellStyle getDefaultDateCellStyle(Workbook workbook) {
		CellStyle cs_cell = workbook.createCellStyle();
		cs_cell.setAlignment(CellStyle.ALIGN_GENERAL);
		cs_cell.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		cs_cell.setFillPattern(CellStyle.SOLID_FOREGROUND);
		if (showexceltableborder) {
			cs_cell.setBorderTop(CellStyle.BORDER_THIN);
			cs_cell.setBorderBottom(CellStyle.BORDER_THIN);
			cs_cell.setBorderLeft(CellStyle.BORDER_THIN);
			cs_cell.setBorderRight(CellStyle.BORDER_THIN);
		}
		Font f_cell = workbook.createFont();
		f_cell.setFontHeightInPoints((short)10);
		cs_cell.setFont(f_cell);
		DataFormat df = workbook.createDataFormat();
		cs_cell.setDataFormat(df.getFormat("yyyy-MM-dd hh:mm:ss"));
		return cs_cell;
	}
	
	/**
	 * Default for Integer and Long values; "#0" shows whole numbers with no separators or
	 * decimals, so 1234 shows as 1234.
	 */
	private CellStyle getDefaultIntegerCellStyle(Workbook workbook) {
		CellStyle cs_cell = workbook.createCellStyle();
		cs_cell.setAlignment(CellStyle.ALIGN_GENERAL);
		cs_cell.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		cs_cell.setFillPattern(CellStyle.SOLID_FOREGROUND);
		if (showexceltableborder) {
			cs_cell.setBorderTop(CellStyle.BORDER_THIN);
			cs_cell.setBorderBottom(CellStyle.BORDER_THIN);
			cs_cell.setBorderLeft(CellStyle.BORDER_THIN);
			cs_cell.setBorderRight(CellStyle.BORDER_THIN);
		}
		Font f_cell = workbook.createFont();
		f_cell.setFontHeightInPoints((short)10);
		cs_cell.setFont(f_cell);
		DataFormat df = workbook.createDataFormat();
		cs_cell.setDataFormat(df.getFormat("#0"));
		return cs_cell;
	}
}
