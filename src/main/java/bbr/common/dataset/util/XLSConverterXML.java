/*
 * Converts one or more DataTable objects into an Excel XML Spreadsheet workbook, with one
 * Worksheet per table, written to a stream or a file. Every ExportToXLS overload ends in the list
 * form of writeXLS, which builds the whole document in memory and then writes it in the chosen
 * charset. Fixed styles come first, then optional per-column styles from writeStyle, then each
 * table's columns, header row and data rows. The border and bold-header flags are read while the
 * styles are written, so they must be set before an export starts.
 */
package bbr.common.dataset.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class XLSConverterXML {
	/**
	 * When true, every generated style gets a thin continuous border on all four sides; when
	 * false, the Borders element is left out.
	 */
	private boolean showexceltableborder = true;
	
	private boolean excelheaderbold = true;
	
	/**
	 * Column width used when no column style is given for a column.
	 */
	private final int WIDTH_DEFAULT = 100;
	private final String xmltaginit = "<?xml version=\"1.0\" ";
	private final String xmltagns = "<?mso-application progid=\"Excel.Sheet\"?>\n" +
	"<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
	" xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
	" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n" +
	" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n" +
	" xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n";
	  
  	/**
  	 * Holds no state beyond the two style flags and the constant markup, so one instance can be
  	 * reused for many exports.
  	 */
  	public XLSConverterXML() {
  		
  	}
  	
  	public OutputStream ExportToXLS(DataTable dataTable, OutputStream outputStream) throws IOException{
  		// A null style info means cells use only the built-in sCell, sHeader and sDateTime styles.
  		return ExportToXLS(dataTable, null, outputStream, Charset.defaultCharset());
  	}
  	
  	public OutputStream ExportToXLS(DataTable dataTable, DataColumnStyleInfo dcStyleInfo, OutputStream outputStream) throws IOException{
  		return ExportToXLS(dataTable, dcStyleInfo, outputStream, Charset.defaultCharset());
  	}
  	
  	public OutputStream ExportToXLS(DataTable dataTable, OutputStream outputStream, Charset charset) throws IOException{
  		// writeXLS closes its writer, which also closes this stream, so the returned stream is
  		// already closed.
  		writeXLS(dataTable, null, outputStream, charset);
  		return outputStream;
  	}
  	
  	public OutputStream ExportToXLS(DataTable dataTable,DataColumnStyleInfo dcStyleInfo, OutputStream outputStream, Charset charset) throws IOException{
  		writeXLS(dataTable, dcStyleInfo, outputStream, charset);
  		return outputStream;
  	}
  	
  	public String ExportToXLS(DataTable dataTable, String xlsFileName) throws IOException{
  		return ExportToXLS(dataTable, xlsFileName, Charset.defaultCharset());
  	}
  	
  	public String ExportToXLS(DataTable dataTable, String xlsFileName, Charset charset) throws IOException{
  		return ExportToXLS(dataTable, null, xlsFileName, charset);
  	}
  	
  	public String ExportToXLS(DataTable dataTable, DataColumnStyleInfo dcStyleInfo, String xlsFileName) throws IOException{
  		return ExportToXLS(dataTable, dcStyleInfo, xlsFileName, Charset.defaultCharset());
  	}
  	
  	public String ExportToXLS(DataTable dataTable,DataColumnStyleInfo dcStyleInfo, String xlsFileName, Charset charset) throws IOException{
  		File xlsFile = new File(xlsFileName);
  		// The file is created or truncated before anything is written, so a failure during the
  		// export can leave a partial file.
  		OutputStream outputStream = new FileOutputStream(xlsFile);
  		try {
  			outputStream = ExportToXLS(dataTable, dcStyleInfo, outputStream,charset);
  		} finally {
  			// Closing here covers the case where writeXLS throws before it reaches its own close.
  			outputStream.close();
  		}
  		// Only the last path element is returned, not the full path that was passed in.
  		return xlsFile.getName();
  	}
  	
  	public OutputStream ExportToXLS(List<DataTable> oTables, OutputStream outputStream) throws IOException{
  		return ExportToXLS(oTables, null, outputStream, Charset.defaultCharset());
  	}
  	
  	public OutputStream ExportToXLS(List<DataTable> oTables,DataColumnStyleInfo dcStyleInfo, OutputStream outputStream, Charset charset) throws IOException{
  		// An empty list still produces a valid workbook header and Styles section but no Worksheet
  		// elements.
  		writeXLS(oTables, dcStyleInfo, outputStream, charset);
  		return outputStream;
  	}
  	
  	public String ExportToXLS(List<DataTable> oTables, String xlsFileName) throws IOException{
  		return ExportToXLS(oTables, xlsFileName, Charset.defaultCharset());
  	}
  	
  	public String ExportToXLS(List<DataTable> oTables, String xlsFileName, Charset charset) throws IOException{
  		return ExportToXLS(oTables, null, xlsFileName, charset);
  	}
  	
  	public String ExportToXLS(List<DataTable> oTables,DataColumnStyleInfo dcStyleInfo, String xlsFileName, Charset charset) throws IOException{
  		File xlsFile = new File(xlsFileName);
  		OutputStream outputStream = new FileOutputStream(xlsFile);
  		try {
  			outputStream = ExportToXLS(oTables, dcStyleInfo, outputStream,charset);
  		} finally {
  			outputStream.close();
  		}
  		return xlsFile.getName();
  	}
  	
  	public boolean getExcelheaderbold() {
  		return this.excelheaderbold;
  	}
  	
  	public boolean getShowexceltableborder() {
  		return this.showexceltableborder;
  	}
  	
  	public void setExcelheaderbold(boolean value) {
  		this.excelheaderbold = value;
  	}
  	
  	public void setShowexceltableborder(boolean value) {
  		this.showexceltableborder = value;
  	}
  	
  	private void writeXLS(DataTable dataTable, DataColumnStyleInfo dcStyleInfo, OutputStream outputStream, Charset charset) throws IOException{
  		// Wraps the single table in a list so both entry points share one writer path and produce
  		// the same layout.
  		List<DataTable> oTables=new ArrayList<DataTable>();
  		oTables.add(dataTable);
  		writeXLS(oTables, dcStyleInfo, outputStream, charset);
  	}
  	/**
  	 * Emits one Style per entry of the style array, with the ID ssStyle plus the array index;
  	 * writeXLS finds a cell's style ID by looking up the same index, so the two must keep the same
  	 * order.
  	 */
  	private void writeStyle(StringBuffer sbContent,DataColumnStyleInfo dcStyleInfo){
  		for(int i=0;i<dcStyleInfo.getDataColumnStyles().length;i++){
  			DataColumnStyle dcStyle=dcStyleInfo.getDataColumnStyles()[i];
  			sbContent.append("  <Style ss:ID=\"");
	  		sbContent.append("ssStyle" + i);
	  		sbContent.append("\" ss:Name=\"");
	  		sbContent.append("ssStyle" + i);
	  		sbContent.append("\">\n");
	  		sbContent.append("   <Alignment ss:Vertical=\"Bottom\"/>\n");
	  		if (showexceltableborder) {
	  			sbContent.append("   <Borders>\n");
	  			sbContent.append("    <Border ss:Position=\"Bottom\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
	  			sbContent.append("    <Border ss:Position=\"Left\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
	  			sbContent.append("    <Border ss:Position=\"Right\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
	  			sbContent.append("    <Border ss:Position=\"Top\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
	  			sbContent.append("   </Borders>\n");
	  		}
			sbContent.append("   <Font ss:FontName=\"Arial\"/>\n");
	  		sbContent.append("   <Interior/>\n");
	  		// A NumberFormat becomes a zero pattern: minimum integer digits give the zeros before
	  		// the point and maximum fraction digits give the zeros after it, so 1 and 2 give 0.00;
	  		// grouping, prefixes and suffixes are not carried over.
	  		if(dcStyle.getFormatter() instanceof NumberFormat) {
	  			NumberFormat nformat=(NumberFormat)dcStyle.getFormatter();
	  			sbContent.append("   <NumberFormat ss:Format=\"");
		  		int intdigs=nformat.getMinimumIntegerDigits();
		  		char[] intchars=new char[intdigs];
		  		Arrays.fill(intchars,'0');
		  		sbContent.append(intchars);
		  		sbContent.append('.');
		  		int fracdigs=nformat.getMaximumFractionDigits();
		  		char[] fracchars=new char[fracdigs];
		  		Arrays.fill(fracchars,'0');
		  		sbContent.append(fracchars);
		  		sbContent.append("\"/>\n");
	  		}
	  		else if(dcStyle.getFormatter() instanceof SimpleDateFormat) {
	  			SimpleDateFormat dformat = (SimpleDateFormat)dcStyle.getFormatter();
	  			String pattern = dformat.toPattern();
	  			sbContent.append("   <NumberFormat ss:Format=\"");
	  			sbContent.append(pattern);
	  			sbContent.append(";@\"/>");
	  		}
	  		sbContent.append("   <Protection/>\n");
	  		sbContent.append("  </Style>\n");
  		}
  	}
  	
  	// Escapes markup characters so text cannot break the generated XML
  	private static String escapeXml(Object value) {
  		String text = String.valueOf(value);
  		StringBuilder escaped = new StringBuilder(text.length());
  		for (int i = 0; i < text.length(); i++) {
  			char c = text.charAt(i);
  			switch (c) {
  				case '&': escaped.append("&amp;"); break;
  				case '<': escaped.append("&lt;"); break;
  				case '>': escaped.append("&gt;"); break;
  				case '"': escaped.append("&quot;"); break;
  				default: escaped.append(c);
  			}
  		}
  		return escaped.toString();
  	}
  	
  	private void writeXLS(List<DataTable> oTables, DataColumnStyleInfo dcStyleInfo, OutputStream outputStream, Charset charset) throws IOException{
  		// The encoding declared in the XML header below comes from the same charset, so a reader
  		// decodes the bytes the way the writer encoded them.
  		Writer buffwriter=new BufferedWriter(new OutputStreamWriter(outputStream, charset));
  		StringBuffer sbContent=new StringBuffer();
  		
  		//init
  		sbContent.append(xmltaginit);
  		sbContent.append("encoding=\"");
  		sbContent.append(charset.name());
  		sbContent.append("\"?>\n");
  		
  		sbContent.append(xmltagns);
  		
  		//define style
		sbContent.append(" <Styles>\n");
		// Default is the workbook-wide Normal style, kept without borders so cells outside the
		// exported range stay plain.
		sbContent.append("  <Style ss:ID=\"Default\" ss:Name=\"Normal\">\n");
  		sbContent.append("   <Alignment ss:Vertical=\"Bottom\"/>\n");
  		sbContent.append("   <Borders/>\n");
		sbContent.append("   <Font ss:FontName=\"Arial\"/>\n");
  		sbContent.append("   <Interior/>\n");
  		sbContent.append("   <NumberFormat/>\n");
  		sbContent.append("   <Protection/>\n");
  		sbContent.append("  </Style>\n");

		// sCell is the fallback style for data cells in columns that have no column style.
		sbContent.append("  <Style ss:ID=\"sCell\" ss:Name=\"CellStyle\">\n");
  		sbContent.append("   <Alignment ss:Vertical=\"Bottom\"/>\n");
  		if (showexceltableborder) {
  			sbContent.append("   <Borders>\n");
  			sbContent.append("    <Border ss:Position=\"Bottom\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Left\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Right\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Top\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("   </Borders>\n");
  		}
		sbContent.append("   <Font ss:FontName=\"Arial\"/>\n");
  		sbContent.append("   <Interior/>\n");
  		sbContent.append("   <NumberFormat/>\n");
  		sbContent.append("   <Protection/>\n");
  		sbContent.append("  </Style>\n");
  		
  		// Header cells are centred and filled with a light solid colour; the bold font depends on
  		// excelheaderbold.
  		sbContent.append("  <Style ss:ID=\"sHeader\" ss:Name=\"HeaderStyle\">\n");
  		sbContent.append("   <Alignment ss:Horizontal=\"Center\" ss:Vertical=\"Bottom\"/>\n");
  		if (showexceltableborder) {
  			sbContent.append("   <Borders>\n");
  			sbContent.append("    <Border ss:Position=\"Bottom\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Left\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Right\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Top\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("   </Borders>\n");
  		}
		if (getExcelheaderbold()) {
			sbContent.append("   <Font ss:FontName=\"Arial\" x:Family=\"Swiss\" ss:Bold=\"1\"/>\n");
		} else {
			sbContent.append("   <Font ss:FontName=\"Arial\"/>\n");
		}
  		sbContent.append("   <Interior ss:Color=\"#FFF8DC\" ss:Pattern=\"Solid\"/>\n");
  		sbContent.append("   <NumberFormat/>\n");
  		sbContent.append("   <Protection/>\n");
  		sbContent.append("  </Style>\n");
  		
  		// sDateTime replaces sCell for Date values so they appear as dates rather than as serial
  		// numbers.
  		sbContent.append("  <Style ss:ID=\"sDateTime\" ss:Name=\"DateTimeStyle\">\n");
  		if (showexceltableborder) {
  			sbContent.append("   <Borders>\n");
  			sbContent.append("    <Border ss:Position=\"Bottom\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Left\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Right\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("    <Border ss:Position=\"Top\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\"/>\n");
  			sbContent.append("   </Borders>\n");
  		}
  		sbContent.append("   <NumberFormat ss:Format=\"Short Date\"/>\n");
  		sbContent.append("  </Style>\n");
  		
  		List<DataColumnStyle> listStyles=new ArrayList<DataColumnStyle>();
  		if(dcStyleInfo!=null) {
  			// listStyles is used only to map a column style back to its array position; indexOf
  			// compares with equals, so it gives the first matching entry.
  			listStyles=Arrays.asList(dcStyleInfo.getDataColumnStyles());
  			writeStyle(sbContent,dcStyleInfo);
  		}
  		sbContent.append(" </Styles>\n");
  		
  		for(DataTable oTable : oTables) {
	  		sbContent.append(" <Worksheet ss:Name=\"" + escapeXml(oTable.getName()) + "\">\n");
	  		sbContent.append("  <Table ss:ExpandedColumnCount=\"");
	  		// The expanded counts tell the reader the used range: one column per DataColumn, and
	  		// the data rows plus one for a header row.
	  		sbContent.append(oTable.getColumns().size());
	  		sbContent.append("\"");
	  		sbContent.append(" ss:ExpandedRowCount=\"");
	  		sbContent.append(oTable.getRows().size()+1);
	  		sbContent.append("\"");
	  		sbContent.append(" x:FullColumns=\"1\"");
	  		sbContent.append(" x:FullRows=\"1\"");
	  		sbContent.append(" ss:DefaultColumnWidth=\"60\">\n");
	  		for(int i=0;i<oTable.getColumns().size();i++) {
	  			DataColumn oDataColumn=oTable.getColumns().get(i);
	  			sbContent.append("  <Column ss:Index=\"");
	  			sbContent.append(i+1);
	  			sbContent.append("\" ss:Width=\"");
	  			// A column with a style takes its width from that style; otherwise it gets the
	  			// default of 100.
	  			DataColumnStyle dcstyle=dcStyleInfo!=null?dcStyleInfo.getDataColumnStyle(oDataColumn):null;
	  			if (dcstyle != null) {
	  				sbContent.append(dcstyle.getWidth());
	  			} else {
	  				sbContent.append(WIDTH_DEFAULT);
	  			}
	  			sbContent.append("\"/>\n");
	  		}
	  		// Header cells show the column's display name, while data is looked up by the column's
	  		// name at the row step below.
	  		if (oTable.getShowcolumnheaders()) {
		  		sbContent.append("   <Row>\n");
		  		for(int i=0;i<oTable.getColumns().size();i++) {
		  			DataColumn oDataColumn=oTable.getColumns().get(i);
		  			sbContent.append("    <Cell ss:Index=\"");
		  			sbContent.append(i+1);
		  			sbContent.append("\" ss:StyleID=\"sHeader\"><Data ss:Type=\"String\">" + escapeXml(oDataColumn.getDisplayname()) + "</Data></Cell>\n");
		  		}
		  		sbContent.append("   </Row>\n");
	  		}
	  		// Fixing the decimal separator to a period keeps Number cells readable whatever the
	  		// default locale is; the pattern itself has no grouping.
	  		DecimalFormatSymbols decimalSymbols=new DecimalFormatSymbols();
	  		decimalSymbols.setDecimalSeparator('.');
	  		decimalSymbols.setGroupingSeparator('\0');
	  		// Prints at least two and at most ten fraction digits, so 3.5 becomes 3.50 and
	  		// 1.234567 stays 1.234567.
	  		NumberFormat decimalf=new DecimalFormat("#0.00########",decimalSymbols);
	  		
	  		// DateTime cells need this ISO-style text, for example 2020-01-31T14:05:00.000; how
	  		// the date is shown is left to the cell's style.
	  		SimpleDateFormat datef=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	  		for(DataRow datarow : oTable.getRows()) {
	  			sbContent.append("   <Row>\n");
		  		for(int i=0;i<oTable.getColumns().size();i++) {
		  			DataColumn datacolumn=oTable.getColumns().get(i);
		  			// A style is looked up for every cell, so a column style applies both to the
		  			// Column width and to each cell in that column.
		  			DataColumnStyle dcstyle=dcStyleInfo!=null?dcStyleInfo.getDataColumnStyle(datacolumn):null;
		  			String stylename="sCell";
		  			if (dcstyle != null ) {
		  				int index=listStyles.indexOf(dcstyle);
		  				stylename="ssStyle" + index;
		  			} 
		  			Object oValue=datarow.getCellValue(datacolumn.getName());
	
		  			// A null value still writes an empty String cell with its index, so the row
		  			// keeps one cell per column.
		  			if (oValue==null) {
		  				sbContent.append("    <Cell ss:Index=\"");
			  			sbContent.append(i+1);
			  			sbContent.append("\" ss:StyleID=\"");
			  			sbContent.append(stylename);
			  			sbContent.append("\"><Data ss:Type=\"String\"></Data></Cell>\n");
		  			} else if (oValue instanceof Float || oValue instanceof Double ) {
		  				String content=decimalf.format(oValue);
		  				sbContent.append("    <Cell ss:Index=\"");
			  			sbContent.append(i+1);
			  			sbContent.append("\" ss:StyleID=\"");
			  			sbContent.append(stylename);
			  			sbContent.append("\"><Data ss:Type=\"Number\">" + content + "</Data></Cell>\n");
		  			} else if (oValue instanceof Number) {
		  				sbContent.append("    <Cell ss:Index=\"");
			  			sbContent.append(i+1);
			  			sbContent.append("\" ss:StyleID=\"");
			  			sbContent.append(stylename);
			  			sbContent.append("\"><Data ss:Type=\"Number\">" + oValue + "</Data></Cell>\n");
		  			} else if (oValue instanceof Date) {
		  				String content=datef.format(oValue);
		  				sbContent.append("    <Cell ss:Index=\"");
			  			sbContent.append(i+1);
			  			sbContent.append("\" ss:StyleID=\"");
			  			// Only the default sCell is swapped for sDateTime; a column style set by
			  			// the caller is kept as it is.
			  			if (stylename.equals("sCell")) {
			  				sbContent.append("sDateTime");
			  			} else {
			  				sbContent.append(stylename);
			  			}
			  			sbContent.append("\"><Data ss:Type=\"DateTime\">" + content + "</Data></Cell>\n");
		  			} else {
		  				sbContent.append("    <Cell ss:Index=\"");
			  			sbContent.append(i+1);
			  			sbContent.append("\" ss:StyleID=\"");
			  			sbContent.append(stylename);
			  			sbContent.append("\"><Data ss:Type=\"String\">" + escapeXml(oValue) + "</Data></Cell>\n");
		  			}
		  		}
		  		sbContent.append("   </Row>\n");
	  		}
	  		sbContent.append("  </Table>\n");
	  		sbContent.append(" </Worksheet>\n");
	  	}
  		sbContent.append("</Workbook>");
  		
  		// The whole workbook is built in memory and written in one call, so memory use grows with
  		// the total size of all tables.
  		buffwriter.write(sbContent.toString());
  		// Closing flushes the buffered text and also closes the caller's stream.
  		buffwriter.close();
  	}
  	
}
