package bbr.common.dataset.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Clase que contiene informacion de estilos de columna
 *
 */
public class DataColumnStyleInfo {

	/**
	 * Mapa con los estilos de columna
	 */
	private Map<DataColumn, DataColumnStyle> mapDataColumnStyles = new HashMap<DataColumn, DataColumnStyle>();
	
	/**
	 * Agrega un DataColumnStyle, si la columna aun no tiene uno
	 * @param style nuevo estilo de la columna
	 * @param column columna a la cual aplica el estilo
	 */
	public void addDataColumnStyle(DataColumnStyle style, DataColumn column){
		// The first style for a column wins. Later calls for the same column are ignored and do
		// not replace it.
		if (!this.mapDataColumnStyles.containsKey(column)){
			this.mapDataColumnStyles.put(column, style);
		}
	}
	
	/**
	 * Agrega un estilo para varias columnas
	 * @param style estilo nuevo
	 * @param columns columnas a las cuales aplica el estilo
	 */
	public void addDataColumnStyles(DataColumnStyle style, DataColumn...columns){
		for (DataColumn col: columns){
			this.addDataColumnStyle(style, col);
		}
	}
	
	/**
	 * Entrega el estilo de una columna dada
	 * @param column columna a consultar
	 * @return DataColumnStyle con el estilo, o null en caso de no existir
	 */
	public DataColumnStyle getDataColumnStyle(DataColumn column){
		// Returns null when no style was added for this exact column instance.
		return mapDataColumnStyles.get(column);
	}
	
	/**
	 * Entrega los estilos de columna establecidos
	 * @return arreglo con los DataColumnStyle
	 */
	public DataColumnStyle[] getDataColumnStyles(){
		// The set removes repeats when one style instance serves several columns. The array order
		// is not defined.
		Set<DataColumnStyle> set = new HashSet<DataColumnStyle>(mapDataColumnStyles.values());
		DataColumnStyle[] resarray = new DataColumnStyle[set.size()];
		resarray = set.toArray(resarray);
		
		return resarray;
	}
}
