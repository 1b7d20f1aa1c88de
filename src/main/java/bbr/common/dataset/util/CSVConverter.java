package bbr.common.dataset.util;

import bbr.common.dataset.util.exceptions.DataSetException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Clase para exportar valores de un DataTable a formato CSV
 * @see DataTable
 * @see bbr.common.dataset.DataSet
 *
 */
public class CSVConverter {

	/**
	 * Formatter para datos de punto flotante
	 * Por defecto se crea uno con formato #0.00 y separador decimal como .
	 */
	private NumberFormat decimalformatter = null;
	
	/**
	 * Formatter para datos enteros
	 * Por defecto se crea uno con formato #0
	 */
	private NumberFormat integerformatter = null;
	
	/**
	 * Formatter para fechas
	 * Por defecto se crea uno con formato "yyyy-MM-dd"
	 */
	private DateFormat dateformatter = null;

	/**
	 * Separador de campos. Por defecto ,
	 */
	private char separator = 0;

	/**
	 * Separador de cadenas. Por defecto "
	 */
	private char stringSeparator = 0;

	/**
	 * Variable que define si se usan comillas para separar cadenas
	 */
	private boolean useStringSeparator = true;
	
	/**
	 * Permite establecer un formato personalizado para numeros enteros
	 * @param formatter nuevo formato. Ejemplos: #0.00, #000, #,##0.00
	 */
	public void setIntegerFormatter(NumberFormat formatter){
		if (formatter == null) throw new DataSetException("Los argumentos no pueden ser nulos");
		this.integerformatter = formatter;
	}

	/**
	 * Permite establecer un formato personalizado para numeros decimales
	 * @param formatter nuevo formato. Ejemplos: #0.00, #000, #,##0.00
	 */
	public void setDecimalFormatter(NumberFormat formatter){
		if (formatter == null) throw new DataSetException("Los argumentos no pueden ser nulos");
		this.decimalformatter = formatter;
	}
	
	/**
	 * Permite establecer un formato personalizado para fechas
	 * @param formatter nuevo formato. Ejemplo: yyyy-MM-dd
	 */
	public void setDateFormatter(DateFormat formatter){
		if (formatter == null) throw new DataSetException("Los argumentos no pueden ser nulos");
		this.dateformatter = formatter;
	}

	/**
	 * Permite establecer el separador de campos.
	 * @param separador nuevo separador
	 */
	public void setSeparator(char separador){
		this.separator = separador;
	}

	/**
	 * Permite establecer el separador de cadenas.
	 * @param stringSeparator nuevo separador
	 */
	public void setStringSeparator(char stringSeparator){
		this.stringSeparator = stringSeparator;
	}

	/**
	 * Permite utilizar separador de cadenas
	 * @param bUseStringSeparator true para encerrar las cadenas entre separadores
	 */
	public void setUseStringSeparator(boolean bUseStringSeparator){
		this.useStringSeparator = bUseStringSeparator;
	}

	/**
	 * Crea un conversor csv con formatos por defecto
	 */
	public CSVConverter(){
		// The decimal separator is fixed to '.' here so decimals do not follow the default locale.
		// The integer formatter below uses default locale symbols.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator((char)0);
		
		// Floats and doubles get two decimals with no grouping, e.g. 1234.5 becomes "1234.50".
		this.decimalformatter = new DecimalFormat("#0.00", symbols);
		// Any Number that is not Float or Double comes here. DecimalFormat rounds HALF_EVEN, so
		// BigDecimal 2.5 becomes "2".
		this.integerformatter = new DecimalFormat("#0");
		// SimpleDateFormat keeps internal state, so one converter should not format from several
		// threads at once.
		this.dateformatter = new SimpleDateFormat("yyyy-MM-dd");
		this.separator = ',';
		this.stringSeparator = '\"';
	}	
	
	/**
	 * Crea un conversor csv
	 * @param decimalformatter formato decimal
	 * @param integerformatter formato entero
	 * @param dateformatter formato de fecha
	 */
	public CSVConverter(NumberFormat decimalformatter, NumberFormat integerformatter, SimpleDateFormat dateformatter){
		// Both separators get the same defaults as the no-argument constructor, ',' and '"'.
		if (decimalformatter == null || integerformatter == null || dateformatter == null ) throw new DataSetException("Los argumentos no pueden ser nulos");
		
		this.decimalformatter = decimalformatter;
		this.integerformatter = integerformatter;
		this.dateformatter = dateformatter;
		this.separator = ',';
		this.stringSeparator = '\"';
	}

	/**
	 * Exporta los datos de la dataTable a un archivo
	 * @param dataTable tabla con los datos a exportar
	 * @param rootpath ruta del archivo a generar
	 * @return ruta del archivo generado
	 * @throws IOException
	 */
	public String ExportToCSV(DataTable dataTable, String rootpath) throws IOException{
		// Uses the JVM default charset, so the file's bytes depend on the platform.
		return this.ExportToCSV(dataTable,null, rootpath, Charset.defaultCharset());
	}

	/**
	 * Exporta los datos de la dataTable a un archivo
	 * @param dataTable tabla con los datos a exportar
	 * @param infoestilos información de los estilos de columnas
	 * @param rootpath ruta del archivo a generar
	 * @return ruta del archivo generado
	 * @throws IOException
	 */
	public String ExportToCSV(DataTable dataTable, DataColumnStyleInfo infoestilos, String rootpath) throws IOException{
		return this.ExportToCSV(dataTable,infoestilos, rootpath, Charset.defaultCharset());
	}

	/**
	 * Exporta los datos de la dataTable a un archivo
	 * @param dataTable tabla con los datos a exportar
	 * @param rootpath ruta del archivo a generar
	 * @param encoding tipo de codificación a usar
	 * @return ruta del archivo generado
	 * @throws IOException
	 */
	public String ExportToCSV(DataTable dataTable, String rootpath, Charset encoding) throws IOException{
		return this.ExportToCSV(dataTable, null, rootpath, encoding);
	}

	
	/**
	 * Exporta los datos de la dataTable a un archivo
	 * @param dataTable tabla con los datos a exportar
	 * @param infoestilos informacion de los estilos de columnas
	 * @param rootpath ruta del archivo a generar
	 * @param encoding charset a utilizar
	 * @return ruta del archivo generado
	 * @throws IOException
	 */
	public String ExportToCSV(DataTable dataTable, DataColumnStyleInfo infoestilos, String rootpath, Charset encoding) throws IOException{
		
		File fileout = new File(rootpath);
	 	// FileOutputStream creates the file or truncates an existing one.
	 	OutputStream os = new FileOutputStream(fileout);
		try {
			// The call returns the same stream, so the finally block closes the stream opened here
			// even if building the CSV fails.
			os = this.ExportToCSV(dataTable, infoestilos, os, encoding);
		} finally {
			os.close();
		}
		
		return rootpath;
	}	

	/**
	 * Exporta los datos de la dataTable a un outputstream
	 * @param dataTable tabla con los datos a exportar
	 * @param os outputstream en el cual se escriben los datos
	 * @return el mismo outputstream
	 * @throws IOException
	 */
	public OutputStream ExportToCSV(DataTable dataTable, OutputStream os) throws IOException{
		return this.ExportToCSV(dataTable, null, os, Charset.defaultCharset());
	}

	/**
	 * Exporta los datos de la dataTable a un outputstream
	 * @param dataTable tabla con los datos a exportar
	 * @param os outputstream en el cual se escriben los datos
	 * @param encoding charset a utilizar
	 * @return el mismo outputstream
	 * @throws IOException
	 */
	public OutputStream ExportToCSV(DataTable dataTable, OutputStream os, Charset encoding) throws IOException{
		return this.ExportToCSV(dataTable, null, os, encoding);
	}

	/**
	 * Exporta los datos de la dataTable a un outputstream
	 * @param dataTable tabla con los datos a exportar
	 * @param infoestilos informacion de los estilos de columnas
	 * @param os outputstream en el cual se escriben los datos
	 * @return el mismo outputstream
	 * @throws IOException
	 */
	public OutputStream ExportToCSV(DataTable dataTable, DataColumnStyleInfo infoestilos, OutputStream os) throws IOException{
		return this.ExportToCSV(dataTable, infoestilos, os, Charset.defaultCharset());
	}
	
	/**
	 * Exporta los datos de la dataTable a un outputstream
	 * @param dataTable tabla con los datos a exportar
	 * @param infoestilos informacion de los estilos de columnas
	 * @param os outputstream en el cual se escriben los datos
	 * @param encoding charset a utilizar
	 * @return el mismo outputstream
	 * @throws IOException
	 */
	public OutputStream ExportToCSV(DataTable dataTable, DataColumnStyleInfo infoestilos, OutputStream os, Charset encoding) throws IOException{
		// The writer is flushed but not closed, so the caller keeps ownership of os and must close
		// it.
		Writer buffwriter = new BufferedWriter(new OutputStreamWriter(os, encoding));
		// The whole CSV is built in memory before anything is written.
		String strout = this.getCSVString(dataTable, infoestilos);
		buffwriter.write(strout);
		// Without this flush, text still held in the BufferedWriter and the encoder would be lost
		// when the writer is discarded.
		buffwriter.flush();
		return os;
	}	

	/**
	 * Obtiene la representación CSV de los datos en la tabla
	 * @param datatable tabla con los datos a exportar
	 * @param infoestilos informacion de los estilos de columnas
	 * @return String
	 */
	public String getCSVString(DataTable datatable, DataColumnStyleInfo infoestilos){
		StringBuilder strout = new StringBuilder();
		
		if (datatable.getShowcolumnheaders()){
			for (Iterator<DataColumn> i = datatable.getColumns().iterator(); i.hasNext();){
	    		DataColumn dc = i.next();
	    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	    		// Header names get their quote characters doubled, e.g. a"b is written as "a""b".
	    		strout.append(this.useStringSeparator ? dc.getDisplayname().replace(String.valueOf(this.stringSeparator), String.valueOf(this.stringSeparator) + this.stringSeparator) : dc.getDisplayname());
	    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	    		strout.append(this.separator);
			}
			// Drops the trailing separator. This needs at least one column: with none the builder
			// is empty and deleteCharAt(-1) throws.
			strout.deleteCharAt(strout.length()-1);	
	  	    strout.append("\n");
		}
    	
    	for (Iterator<DataRow> i = datatable.getRows().iterator(); i.hasNext();){
			DataRow dr = i.next();
    		for (int nColIndex=0; nColIndex<datatable.getColumns().size(); nColIndex++){
				DataColumn dc = datatable.getColumns().get(nColIndex);
				// Cells are found by column name here, while WriteLine uses the column index.
				Object cellvalue = dr.getCellValue(dc.getName());
				
				// Styles are keyed by DataColumn. DataColumn does not override equals, so the same
				// instance must be passed to the style info.
				DataColumnStyle style = (infoestilos != null) ? infoestilos.getDataColumnStyle(dc) : null;
				Format formatter = (style != null ? style.getFormatter() : null);
				
				if (cellvalue == null){
	  				// A null in a Number or Date column gives an empty field. In other columns it
	  				// gives "" when quoting is on, so a,,b differs from a,"",b.
	  				if (!Number.class.isAssignableFrom(dc.getType()) && !Date.class.isAssignableFrom(dc.getType())){
	  		    		if (this.useStringSeparator) {
	  		    			strout.append(this.stringSeparator);
	  		    			strout.append(this.stringSeparator);
	  		    		}
	  				}
	  			} else { 
		  			// A style formatter takes precedence for numbers and dates. Strings and other
		  			// types ignore it.
		  			if (cellvalue instanceof Float || cellvalue instanceof Double){
		  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.decimalformatter.format(cellvalue));
		  				strout.append(strcellvalue);
		  			} else if (cellvalue instanceof Number) { 
		  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.integerformatter.format(cellvalue));
		  				strout.append(strcellvalue);
	  		  		} else if (cellvalue instanceof Date) {
		  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.dateformatter.format(cellvalue));
		  				strout.append(strcellvalue);
		  			} else if (cellvalue instanceof String) {
	  		    		if (this.useStringSeparator) {
	  		    			String cellvaluestr = (String) cellvalue;

	  		    			// The check looks for ',' whatever this.separator is. With '"' both
	  		    			// branches produce a quoted field with inner quotes doubled, e.g. a,b
	  		    			// becomes "a,b".
	  		    			if (this.stringSeparator == '"' && (cellvaluestr.indexOf(',') >= 0 || cellvaluestr.indexOf('"') >= 0 || cellvaluestr.indexOf('\n') >= 0)) {
	  		    				String cellvalueescaped = StringEscapeUtils.escapeCsv(cellvaluestr);
	  		    				strout.append(cellvalueescaped);
	  		    			} else {
		  		    			strout.append(this.stringSeparator);
		  		    			strout.append(cellvaluestr.replace(String.valueOf(this.stringSeparator), String.valueOf(this.stringSeparator) + this.stringSeparator));
		  		    			strout.append(this.stringSeparator);
	  		    			}
	  		    		} else {
	  		    			// With quoting off the value is written as is, so a separator or
	  		    			// newline inside it is not escaped.
	  		    			strout.append(cellvalue);
	  		    		}
		  			} else {
	  		    		// Other types are written through toString(). When quoting is on they are
	  		    		// wrapped, but inner quote characters are not doubled.
	  		    		if (this.useStringSeparator) strout.append(this.stringSeparator);
		  				strout.append(cellvalue);
	  		    		if (this.useStringSeparator) strout.append(this.stringSeparator);
		  			}
	  			}
	    		strout.append(this.separator);
    		}    
    		strout.deleteCharAt(strout.length()-1);
  	    	// Rows end in '\n', not "\r\n".
  	    	strout.append('\n');
    	}    
    	// Only the final newline after the last row is removed. With headers and no rows, the
    	// header's '\n' stays.
    	if (datatable.getRows().size() > 0) strout.deleteCharAt(strout.length()-1);	// quita ultimo \n
    	return strout.toString();
	}
	
	/**
	 * Devuelve la línea para exportar a csv
	 * @param datatable
	 * @param datarow
	 * @return
	 */
	public String WriteLine(DataTable datatable, DataRow datarow){
		return this.WriteLine(datatable, datarow, null);
	}

	/**
	 * Devuelve string de encabezados del archivo
	 * @param datatable tabla de la cual se obtienen los datos
	 * @return string de cabeceras de la tabla
	 */
	public String WriteHeader(DataTable datatable){
		// Returns "" when headers are off. Otherwise the header ends in '\n', so WriteLine output
		// can follow directly.
		StringBuilder strout = new StringBuilder();
		
		if (datatable.getShowcolumnheaders()){
			for (Iterator<DataColumn> i = datatable.getColumns().iterator(); i.hasNext();){
	    		DataColumn dc = i.next();
	    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	    		strout.append(this.useStringSeparator ? dc.getDisplayname().replace(String.valueOf(this.stringSeparator), String.valueOf(this.stringSeparator) + this.stringSeparator) : dc.getDisplayname());
	    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	    		strout.append(this.separator);
			}
			// Like the full export, this needs at least one column.
			strout.deleteCharAt(strout.length()-1);	
	  	    strout.append("\n");
		}
    	
    	return strout.toString();
	}
	
	/**
	 * Devuelve la línea para exportar a csv, usando una información de estilos de columnas
	 * @param datatable la tabla con los datos
	 * @param datarow la linea de datos a escribir
	 * @param infoestilos información de estilos de columnas
	 * @return la línea con los datos de la fila, usando CSV
	 */
	public String WriteLine(DataTable datatable, DataRow datarow, DataColumnStyleInfo infoestilos){
		StringBuilder strout = new StringBuilder();

		for (int nColIndex=0; nColIndex<datatable.getColumns().size(); nColIndex++){
			DataColumn dc = datatable.getColumns().get(nColIndex);
			// This reads by index, so the row only needs at least as many cells as the table has
			// columns. Fewer cells throws.
			Object cellvalue = datarow.getCellValue(nColIndex);
			
			DataColumnStyle style = (infoestilos != null ? infoestilos.getDataColumnStyle(dc) : null);
			Format formatter = (style != null ? style.getFormatter() : null);

			
			if (cellvalue == null){
  				if (!Number.class.isAssignableFrom(dc.getType()) && !Date.class.isAssignableFrom(dc.getType())){
  		    		if (this.useStringSeparator) {
  		    			strout.append(this.stringSeparator);
  		    			strout.append(this.stringSeparator);
  		    		}
  				}
  			} else {  
	  			if (cellvalue instanceof Float || cellvalue instanceof Double){
	  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.decimalformatter.format(cellvalue));
	  				strout.append(strcellvalue);
	  			} else if (cellvalue instanceof Number) { 
	  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.integerformatter.format(cellvalue));
	  				strout.append(strcellvalue);
		  		} else if (cellvalue instanceof Date) {
	  				String strcellvalue = (formatter != null ? formatter.format(cellvalue) : this.dateformatter.format(cellvalue));
	  				strout.append(strcellvalue);	  				
	  			} else if (cellvalue instanceof String) {
  		    		if (this.useStringSeparator) {
  		    			String cellvaluestr = (String) cellvalue;
  		    			
  		    			if (this.stringSeparator == '"' && (cellvaluestr.indexOf(',') >= 0 || cellvaluestr.indexOf('"') >= 0 || cellvaluestr.indexOf('\n') >= 0)){
  		    				String cellvalueescaped = StringEscapeUtils.escapeCsv(cellvaluestr);
  		    				strout.append(cellvalueescaped);
  		    			} else {
	  		    			strout.append(this.stringSeparator);
	  		    			strout.append(cellvaluestr.replace(String.valueOf(this.stringSeparator), String.valueOf(this.stringSeparator) + this.stringSeparator));
	  		    			strout.append(this.stringSeparator);
  		    			}
  		    		} else {
  		    			strout.append(cellvalue);
  		    		}
	  			} else {
  		    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	  				strout.append(cellvalue);
  		    		if (this.useStringSeparator) strout.append(this.stringSeparator);
	  			}
  			}
    		strout.append(this.separator);
		}    
		strout.deleteCharAt(strout.length()-1);
  	    // Unlike getCSVString, every line keeps its trailing '\n'.
  	    strout.append('\n');

    	return strout.toString();
	}
}
