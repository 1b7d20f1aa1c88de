/*
 * Writes one or more DataTables into a binary Excel workbook through JExcelApi (jxl), with one
 * sheet per table and typed cells. The overloads fill in the default charset and a null style
 * info. The file variants open and close a FileOutputStream. The single-table writer wraps its
 * table in a list so both paths share one writer. Optional per-column styles from
 * DataColumnStyleInfo are turned by getFormat into jxl cell formats, cached by pattern for the
 * length of one write.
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

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class XLSConverterJXL
{
	private final int WIDTH_DEFAULT=20;
    /**
     * When true, header, default and styled cell formats all get a thin border on every side.
     */
    private boolean showexceltableborder=true;
    /**
     * When true, the Arial 10 header font is bold.
     */
    private boolean excelheaderbold=true;	
	
	public OutputStream ExportToXLS(DataTable data,OutputStream stream)
			throws IOException
	{
		// A null style info means every cell uses the default format for its value type.
		return ExportToXLS(data,null,stream,Charset.defaultCharset());
	}
	
	public OutputStream ExportToXLS(DataTable data,DataColumnStyleInfo styleinfo,OutputStream stream)
		throws IOException
	{
		return ExportToXLS(data,styleinfo,stream,Charset.defaultCharset());
	}
	
	public OutputStream ExportToXLS(DataTable data,OutputStream stream,Charset charset)
		throws IOException
	{
		writeXLS(data,null,stream,charset);
		return stream;
	}
	
	/**
	 * The charset becomes the jxl workbook encoding setting; it is not used to encode the binary
	 * file itself.
	 */
	public OutputStream ExportToXLS(DataTable data,DataColumnStyleInfo styleinfo,OutputStream stream,Charset charset)
		throws IOException
	{
		writeXLS(data,styleinfo,stream,charset);
		return stream;
	}
	
	public String ExportToXLS(DataTable data,String fileName)
		throws IOException
	{
		return ExportToXLS(data,fileName,Charset.defaultCharset());
	}
	
	public String ExportToXLS(DataTable data,String fileName,Charset charset)
		throws IOException
	{
		return ExportToXLS(data,null,fileName,charset);
		
	}
	
	public String ExportToXLS(DataTable data,DataColumnStyleInfo styleinfo,String fileName)
		throws IOException
	{
		return  ExportToXLS(data,styleinfo,fileName,Charset.defaultCharset());
	}
	
	/**
	 * Creates or overwrites the file and closes it in the finally block even on failure. Only the
	 * file name is returned, without its directory.
	 */
	public String ExportToXLS(DataTable data,DataColumnStyleInfo styleinfo,String fileName,Charset charset)
		throws IOException
	{		
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(data,styleinfo,stream,charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}	
	
	public OutputStream ExportToXLS(List<DataTable> listData,OutputStream stream)
		throws IOException{
			return ExportToXLS(listData,null,stream,Charset.defaultCharset());
	}
	
	public OutputStream ExportToXLS(List<DataTable> listData,DataColumnStyleInfo styleinfo,OutputStream stream,Charset charset)
		throws IOException
	{
		writeXLS(listData,styleinfo, stream,charset);
		return stream;
	}
	
	public String ExportToXLS(List<DataTable> data,String fileName)
			throws IOException
	{
		return ExportToXLS(data,fileName,Charset.defaultCharset());
		
	}
	
	public String ExportToXLS(List<DataTable> data,String fileName,Charset charset)
		throws IOException
	{
		return ExportToXLS(data,null,fileName,charset);
	}
	
	/**
	 * Same file handling as the single-table version, but each table in the list becomes its own
	 * sheet.
	 */
	public String ExportToXLS(List<DataTable> data,DataColumnStyleInfo styleinfo,String fileName,Charset charset)
		throws IOException
	{
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(data,styleinfo,stream,charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}

    public boolean getExcelheaderbold()
    {
    	return excelheaderbold;
    }
    
    public boolean getShowexceltableborder()
    {
    	return showexceltableborder;
    }
    
    public void setExcelheaderbold(boolean excelheaderbold)
    {
    	this.excelheaderbold=excelheaderbold;
    }
    public void setShowexceltableborder(boolean showexceltableborder)
    {
    	this.showexceltableborder=showexceltableborder;
    }
    
    /**
     * The single table becomes a one-sheet workbook with its sheet at index 0.
     */
    private void writeXLS(DataTable data,DataColumnStyleInfo styleinfo,OutputStream stream,Charset charset)
    		throws IOException
    {
    	List<DataTable> listData=new ArrayList<DataTable>();
    	listData.add(data);
    	writeXLS(listData,styleinfo,stream,charset);
    }


    
    /**
     * Any list, including one of a single table, gives a workbook whose sheets follow list order.
     */
    private void writeXLS(List<DataTable> listData,DataColumnStyleInfo styleinfo,OutputStream stream,Charset charset)
    	throws IOException
    {
		WorkbookSettings settings = new WorkbookSettings();
		settings.setEncoding(charset.name());
	    WritableWorkbook workbook = Workbook.createWorkbook(stream,settings);
	    // Cache of formats shared across all sheets of this one call and keyed by pattern text.
	    // Columns with the same pattern reuse one format object.
	    Map<String,WritableCellFormat> mapFormats=new HashMap<String,WritableCellFormat>();
        try
        {
        	// One header format is built per call and reused on every sheet.
        	WritableFont headerfont = new WritableFont(WritableFont.ARIAL, 10);
            if(excelheaderbold)
            	headerfont.setBoldStyle(WritableFont.BOLD);
            WritableCellFormat headerformat = new WritableCellFormat(headerfont);
            headerformat.setBackground(Colour.IVORY);
            headerformat.setAlignment(Alignment.CENTRE); 
            if(showexceltableborder)
            	headerformat.setBorder(Border.ALL, BorderLineStyle.THIN);
        	
        	for (int t=0;t<listData.size();t++) 
        	{
        		DataTable data=listData.get(t);
        		// Each sheet is named after its table, and index t keeps sheets in list order.
        		WritableSheet excelSheet = workbook.createSheet(data.getName(),t);
            	// The default formats are rebuilt for each sheet: integer, float, and a date with
            	// time. A value falls back to these when its column has no usable style.
            	WritableCellFormat dft_integerft=new WritableCellFormat(NumberFormats.INTEGER);
    	   		WritableCellFormat dft_decimalft=new WritableCellFormat(NumberFormats.FLOAT);
            	WritableCellFormat dft_dateft=new WritableCellFormat(new DateFormat("yyyy-MM-dd hh:mm:ss"));
            	WritableCellFormat dft_stringft=new WritableCellFormat();
            	
            	if(showexceltableborder)
            	{
            		dft_integerft.setBorder(Border.ALL, BorderLineStyle.THIN);
            		dft_decimalft.setBorder(Border.ALL, BorderLineStyle.THIN);
            		dft_dateft.setBorder(Border.ALL, BorderLineStyle.THIN);
            		dft_stringft.setBorder(Border.ALL, BorderLineStyle.THIN);
            	}
            
            	// Sets each column's default format from its style (when there is one) and turns
            	// on autosize, before any cells are added.
            	for (int col=0;col<data.getColumns().size();col++) 
            	{
            		DataColumn oDataColumn =  data.getColumns().get(col);
            		DataColumnStyle style=styleinfo!=null?styleinfo.getDataColumnStyle(oDataColumn):null;
            		WritableCellFormat styleformat=getFormat(style,mapFormats);
            		CellView cellview=new CellView();
            		cellview.setFormat(styleformat);
            		cellview.setAutosize(true);
            		excelSheet.setColumnView(col,cellview);
            	}
            	
            		
            	// Header labels go in sheet row 0.
            	if(data.getShowcolumnheaders())
            	{
            		for (int col=0;col<data.getColumns().size();col++) 
            		{
            			DataColumn oDataColumn =  data.getColumns().get(col);
            			Label label = new Label(col,0,oDataColumn.getDisplayname(),headerformat);
            			excelSheet.addCell(label);
            		}
            	}
      
    
            	// Offsets data rows, e.g. with headers table row 0 lands on sheet row 1; without
            	// headers it lands on row 0.
            	int initialrow=data.getShowcolumnheaders()?1:0;
            	for (int row=0;row<data.getRows().size();row++) 
            	{
            		DataRow datarow=data.getRows().get(row);
            		for (int col=0;col<data.getColumns().size();col++) 
            		{
            			DataColumn datacolumn=data.getColumns().get(col);
                    	Object value=datarow.getCellValue(datacolumn.getName());
                    	// The style is looked up again for each cell. Thanks to the cache,
                    	// repeated patterns give back the same format object instead of a new one.
                    	DataColumnStyle style=styleinfo!=null?styleinfo.getDataColumnStyle(datacolumn):null;
                    	WritableCellFormat styleformat=getFormat(style,mapFormats);
                    	// For Integer, Long, Float, Double and Date, a column format from the
                    	// style wins over the type default.
                    	if(value instanceof Integer)
                    	{
                    		Integer fvalue = (Integer)value;
                    		WritableCellFormat format=styleformat!=null?styleformat:dft_integerft;
                    		jxl.write.Number number = new jxl.write.Number(col,row+initialrow,fvalue.intValue(),format);
                    		excelSheet.addCell(number);
                    	}
                    	else if(value instanceof Long)
                    	{
                    		Long fvalue = (Long)value;
                    		WritableCellFormat format=styleformat!=null?styleformat:dft_integerft;
                    		// The jxl Number cell stores a double, so the long is widened and
                    		// values above 2^53 can lose precision.
                    		jxl.write.Number number = new jxl.write.Number(col,row+initialrow,fvalue.longValue(),format);
                    		excelSheet.addCell(number);
                    	}
                    	else if(value instanceof Float)
                    	{
                    		Float fvalue = (Float)value;
                    		WritableCellFormat format=styleformat!=null?styleformat:dft_decimalft;
                        	jxl.write.Number number = new jxl.write.Number(col,row+initialrow,fvalue.floatValue(),format);
                        	
                        	excelSheet.addCell(number);
                    	}
                    	else if(value instanceof Double)
                    	{
                    		Double fvalue = (Double)value;
                    		WritableCellFormat format=styleformat!=null?styleformat:dft_decimalft;
                        	jxl.write.Number number = new jxl.write.Number(col,row+initialrow,fvalue.doubleValue(),format);
                        	excelSheet.addCell(number);
                    	}
                    	else if(value instanceof Date)
                    	{
                            Date date = (Date)value;
                            WritableCellFormat format=styleformat!=null?styleformat:dft_dateft;
                            DateTime dt= new DateTime(col,row+initialrow,date,format);
                            excelSheet.addCell(dt);
                    	}
                    	else if(value==null)
                    	{
                     		// A null value still becomes an empty label with the default string
                     		// format, so the border grid has no gaps.
                     		Label label = new Label(col,row+initialrow,"",dft_stringft);
                     		excelSheet.addCell(label);
                    	}
                    	else
                    	{
                    		// Every other type, including BigDecimal and Short, is written as text
                    		// via toString, and any column style is ignored.
                    		String svalue=value.toString();
                    		Label label = new Label(col,row+initialrow,svalue,dft_stringft);
                    		excelSheet.addCell(label);
                    	}
                    	
            		}
            	}
            }
	        // The workbook is written only after every sheet is filled, and it must be written
	        // before it is closed.
	        workbook.write();
	        workbook.close();
        
        
        }
        catch(WriteException e)
        {
        	// A jxl WriteException is printed and rethrown unchecked, while an IOException passes
        	// through unchanged.
        	e.printStackTrace();
			throw new RuntimeException("Error creando archivo",e);
        }
    }
    
    /**
     * Returns null when there is no style, no formatter, or a formatter that is neither
     * DecimalFormat nor SimpleDateFormat; callers then use the type default. The Java pattern is
     * copied into a jxl format, e.g. DecimalFormat "#,##0.00" becomes a jxl NumberFormat
     * "#,##0.00" and is cached under that text.
     */
    private WritableCellFormat getFormat(DataColumnStyle style,Map<String,WritableCellFormat> mapFormats) throws WriteException
    {
    	if(style!=null && style.getFormatter()!=null)
    	{
    		Format format=style.getFormatter();
    		if(format instanceof DecimalFormat)
    		{
    			DecimalFormat dformat=(DecimalFormat)format;
    			if(!mapFormats.containsKey(dformat.toPattern()))
    			{
    				NumberFormat numberformat = new NumberFormat(dformat.toPattern());
    				WritableCellFormat wcellformat=new WritableCellFormat(numberformat);
    				if(showexceltableborder)
    					wcellformat.setBorder(Border.ALL, BorderLineStyle.THIN);
    				mapFormats.put(dformat.toPattern(),wcellformat);
    				return wcellformat;
    			}
    			else
    			{
    				return mapFormats.get(dformat.toPattern());
    			}
    		}
    		else if(format instanceof SimpleDateFormat)
    		{
    			// Builds a jxl DateFormat from the SimpleDateFormat pattern. The border is applied
    			// once when the format is created, and the format is reused for later lookups.
    			SimpleDateFormat dformat=(SimpleDateFormat)format;
    			if(!mapFormats.containsKey(dformat.toPattern()))
    			{
    				DateFormat dateformat = new DateFormat(dformat.toPattern());
    				WritableCellFormat wcellformat=new WritableCellFormat(dateformat);
    				if(showexceltableborder)
    					wcellformat.setBorder(Border.ALL, BorderLineStyle.THIN);
    				mapFormats.put(dformat.toPattern(),wcellformat);
    				return wcellformat;
    			}
    			else
    			{
    				return mapFormats.get(dformat.toPattern());
    			}
    		}
    	}
    	return null;
    }
	
    
}
