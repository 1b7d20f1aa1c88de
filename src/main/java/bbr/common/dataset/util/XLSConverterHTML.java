/*
 * Writes one DataTable, or a list of them, as an HTML table document that Excel can open, using
 * the Office x: attributes to mark numeric and text cells. The public ExportToXLS overloads fill
 * in the platform default charset, open and close a file when given a file name, and end in one of
 * the two writeXLS methods. Each writeXLS builds the whole document in memory, then writes it in
 * one call through a buffered writer and closes it, which also closes the caller's stream. The
 * border and bold flags are read at each write, so set them before exporting.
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
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XLSConverterHTML
{

	/**
	 * Root element that declares the x prefix, so the x:num and x:str cell attributes written
	 * below are recognised as Office attributes.
	 */
	private final String tagHtmlinit="<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\">";
    /**
     * When true, tables get border=1; when false, border=0.
     */
    private boolean showexceltableborder=true;
    /**
     * When true, each header text is wrapped in B tags.
     */
    private boolean excelheaderbold=true;	
	
	public OutputStream ExportToXLS(DataTable data,OutputStream stream)
		throws IOException
	{
		// Uses the JVM default charset, so the output bytes can differ between machines.
		return ExportToXLS(data,stream,Charset.defaultCharset());
	}
	
	public OutputStream ExportToXLS(DataTable data,OutputStream stream,Charset charset)
			throws IOException
	{
		writeXLS(data,stream,charset);
		return stream;
	}
	
	public String ExportToXLS(DataTable data,String fileName)
		throws IOException
	{
		return ExportToXLS(data,fileName,Charset.defaultCharset());
	}
	
	/**
	 * Creates or overwrites the file, and the finally block closes it even if writing throws. Only
	 * the last path component is returned, e.g. "out/report.xls" gives "report.xls".
	 */
	public String ExportToXLS(DataTable data,String fileName,Charset charset)
		throws IOException
	{
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(data,stream,charset);
		} finally {
			stream.close();
		}
		return file.getName();
	}	
	
	public OutputStream ExportToXLS(List<DataTable> listData,OutputStream stream)
		throws IOException{
			return ExportToXLS(listData,stream,Charset.defaultCharset());
	}
	
	public OutputStream ExportToXLS(List<DataTable> listData,OutputStream stream,Charset charset)
		throws IOException
	{
		writeXLS(listData,stream,charset);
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
		File file = new File(fileName);
		OutputStream stream = new FileOutputStream(file);
		try {
			stream = ExportToXLS(data,stream,charset);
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
     * String.valueOf turns null into the text "null". Only the five HTML-special characters are
     * replaced, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; every other character is copied
     * unchanged.
     */
    private static String escapeHtml(Object value)
    {
    	String text=String.valueOf(value);
    	StringBuilder sb=new StringBuilder(text.length());
    	for (int i=0;i<text.length();i++)
    	{
    		char c=text.charAt(i);
    		switch(c)
    		{
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
	
    /**
     * The header row appears only when the table asks for it. Each row's cells are looked up by
     * column name in column order, so a row without a value for a column gets an empty cell.
     */
    private void writeXLS(DataTable data,OutputStream stream,Charset charset)
    		throws IOException
    {
    	Writer buffwriter=new BufferedWriter(new OutputStreamWriter(stream, charset));
        StringBuffer buffer = new StringBuffer();
        int borderWidth=0;
        if(showexceltableborder)
            borderWidth=1;
        
        String boldTagStart="";
        String boldTagEnd="";
        if(excelheaderbold)
        {
            boldTagStart="<B>";
            boldTagEnd="</B>";
        }
        buffer.append(tagHtmlinit);
        buffer.append("<Table border=" + borderWidth + ">");
        // Headers use the column width as the cell width and the escaped display name.
        if (data.getShowcolumnheaders())
        {    
            buffer.append("<TR>");
            for (DataColumn oDataColumn: data.getColumns())
            {
                buffer.append("<TD bgcolor=\"#FFF8DC\" width=");
                buffer.append(oDataColumn.getWidth());
                buffer.append(" ALIGN=center>" + boldTagStart + escapeHtml(oDataColumn.getDisplayname()) + boldTagEnd + "</TD>");
            }
            buffer.append("</TR>");
        }
        // The pattern "#0.00" keeps at least one integer digit and exactly two decimals, e.g.
        // 3.14159 gives "3.14" and 0.5 gives "0.50". The decimal separator comes from the default
        // locale.
        NumberFormat decimalft=new DecimalFormat("#0.00");
        SimpleDateFormat dateft=new SimpleDateFormat("yyyy-MM-dd");

        for (DataRow datarow : data.getRows())
        {
            buffer.append("<TR>");
            for (int i=0;i<data.getColumns().size();i++)
            {
            	DataColumn datacolumn =  data.getColumns().get(i);
                Object value = datarow.getCellValue(datacolumn.getName());
                // Null values give an empty cell, so column positions stay aligned.
                if (value == null)
                      buffer.append("<TD></TD>");
                else if (value instanceof Float || value instanceof Double)
                {
                	
                    // Under a comma-decimal locale, 3.14159 formats as "3,14". The x:num value is
                    // rewritten to "3.14" while the visible text keeps "3,14".
                    String text=decimalft.format(value);
                    buffer.append("<TD align=right x:num=\"" + text.replace(',','.') + "\">"+text+"</TD>");
                }
                else if (value instanceof Number)
                {
                	// x:num marks the cell as numeric for Excel
                    buffer.append("<TD align=right x:num>" + value + "</TD>");

                }
                else if(value instanceof Date)
                {
                	// Only the day is written, so any time of day in the Date is dropped.
                	String text=dateft.format(value);
                	buffer.append("<TD align=right>"+text+"</TD>");
                }
                else
                {
                	 // Any other type goes through toString and escaping, with x:str marking the
                	 // cell as text.
                	 buffer.append("<TD x:str>" + escapeHtml(value) + "</TD>");
                }               
            }
            buffer.append("</TR>");
        }
        buffer.append("</Table>");
        buffer.append("</html>");
        // Closing the writer flushes the buffer and closes the underlying stream as well.
        buffwriter.write(buffer.toString());
		buffwriter.close();
    }
    
    /**
     * Uses the same cell rules as the single-table writer. Each table is preceded by its escaped
     * name in bold and followed by a line break, all inside one html element. An empty list yields
     * only the opening and closing html tags.
     */
    private void writeXLS(List<DataTable> listdata,OutputStream stream,Charset charset)
    	throws IOException
    {
    	Writer buffwriter=new BufferedWriter(new OutputStreamWriter(stream, charset));
    	StringBuilder buffer = new StringBuilder();
        int borderWidth=0;
        if(showexceltableborder)
            borderWidth=1;
       
        
        String boldTagStart="";
        String boldTagEnd="";
        if(excelheaderbold)
        {
            boldTagStart="<B>";
            boldTagEnd="</B>";
            
        }
        buffer.append(tagHtmlinit);
        for (DataTable data: listdata)
        {
        	// Puts the table name above its table so several tables in one sheet can be told
        	// apart.
        	buffer.append("<BR><B>"+escapeHtml(data.getName())+"</B></BR>");
            buffer.append("<Table border=" + borderWidth + ">");
            if (data.getShowcolumnheaders())
            {
                
                buffer.append("<TR>");
                for (DataColumn oDataColumn: data.getColumns())
                {
                    buffer.append("<TD bgcolor=\"#FFF8DC\" width=");
                    buffer.append(oDataColumn.getWidth());
                    buffer.append(" ALIGN=center>" + boldTagStart + escapeHtml(oDataColumn.getDisplayname()) + boldTagEnd + "</TD>");
                }
                buffer.append("</TR>");
            }

            // The formats are created again for every table. Their decimal separator depends on
            // the default locale, which is why the x:num value below swaps commas for dots.
            NumberFormat decimalft=new DecimalFormat("#0.00");
            SimpleDateFormat dateft=new SimpleDateFormat("yyyy-MM-dd");

            for (DataRow datarow : data.getRows())
            {
                buffer.append("<TR>");
                for (int i=0;i<data.getColumns().size();i++)
                {
                	DataColumn datacolumn =  data.getColumns().get(i);
                    Object value = datarow.getCellValue(datacolumn.getName());
                    if (value == null)
                          buffer.append("<TD></TD>");
                    else if (value instanceof Float || value instanceof Double)
                    {
                        String text=decimalft.format(value);
                        buffer.append("<TD align=right x:num=\"" + text.replace(',','.') + "\">"+text+"</TD>");
                        
                    }
                    else if (value instanceof Number)
                     {
                    	// x:num marks the cell as numeric for Excel
                        buffer.append("<TD align=right x:num>" + value + "</TD>");	

                    }
                   
                    else if(value instanceof Date)
                    {
                    	String text=dateft.format(value);
                    	buffer.append("<TD align=right>"+text+"</TD>");
                    }
                    else
                    {
                    	buffer.append("<TD x:str>"+escapeHtml(value) +"</TD>");
                    }
                   
                }
                buffer.append("</TR>");
            }
          buffer.append("</Table>");
          buffer.append("<br>");
          
        }
        buffer.append("</html>");
        buffwriter.write(buffer.toString());
		buffwriter.close();
    	
    }
	
    
}
