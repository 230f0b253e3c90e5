/*
 * Recomputes call counts and reassigns phone colors for every rut in Persona within one MySQL
 * transaction, then logs the run time and deletes a process row. A first pass walks each rut and
 * each of its fono_cob phones. For each phone it counts all matching gestion rows and stores that
 * total in cantidad_llamados. A second pass reads the SIS_Categoria_Fonos rules with sel = 0 in
 * ascending prioridad and, for each rule, revisits every rut and phone. It counts the recent
 * gestion rows that match the rule's date window and contact filter, and writes the rule's color
 * when the count test and the overwrite test both pass. Autocommit is off, so all updates, the
 * mensajes insert and the SIS_Procesos delete are committed together at the end or rolled back
 * together on a caught error.
 */
package Fonos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * All work happens inside main. The class declares no fields, so every value lives in local
 * variables and the one connection.
 */
public class Fonos_2 {

	/**
	 * Every query and update goes through the single conexion, so they all share one transaction.
	 * Each nested query gets its own new Statement because the outer ResultSet is still being
	 * walked, and executing another query on the outer Statement would close that ResultSet.
	 */
	public static void main(String[] args){
		Connection conexion = null;
		try {
			// Loads the MySQL driver class by name. If the class is missing, a
			// ClassNotFoundException reaches the catch while conexion is still null, and it is
			// reported as a connection failure.
			Class.forName("com.mysql.jdbc.Driver");
			// If getConnection throws, conexion stays null and the catch takes the no-connection
			// branch instead of trying a rollback.
			conexion = DriverManager.getConnection("jdbc:mysql://localhost/foco","root","DB_PASSWORD");
			// With autocommit off, every later UPDATE, INSERT and DELETE stays pending until the
			// single commit after the delete. Reads on this same connection still see those
			// pending changes, and the second pass relies on that when it rereads each phone's
			// color.
			conexion.setAutoCommit(false);
			long time_start, time_end;
			// Timing starts only after the connection is open, so connect time is left out of the
			// stored tiempo_ejecucion. The measured span covers both passes and ends before the
			// log insert.
			time_start = System.currentTimeMillis( );
			Statement select_rut_1 = conexion.createStatement();
			// First pass: every rut in Persona, with no filter, in whatever order the database
			// returns them.
			ResultSet query_rut_1 = select_rut_1.executeQuery("SELECT Rut FROM Persona ");
				while (query_rut_1.next()) {
					int rut = query_rut_1.getInt(1);
					Statement select_fono_1 = conexion.createStatement();
					// Lists every phone recorded for this rut. A rut with no fono_cob rows simply
					// skips the inner loop.
					ResultSet query_fono_1 = select_fono_1.executeQuery("SELECT formato_subtel FROM fono_cob WHERE rut = " + rut);
						while (query_fono_1.next()) {
							int fono = query_fono_1.getInt(1);
							Statement select_cantidad_1 = conexion.createStatement();
							// COUNT always returns exactly one row, with 0 when nothing matches,
							// so the loop below reads it once. This total takes every gestion row
							// for the phone and rut pair, with no date or contact-type filter,
							// unlike the count in the second pass.
							ResultSet query_cantidad_1 = select_cantidad_1.executeQuery("SELECT COUNT(fono_discado) FROM gestion WHERE fono_discado = " + fono + " AND rut_cliente = " + rut);
							// The starting 0 only matters if the count query returns no row at
							// all.
							int cantidad_1 = 0;
								while (query_cantidad_1.next()) {
									cantidad_1 = query_cantidad_1.getInt(1);
								}
							select_cantidad_1.close();
							// Writes the total to every fono_cob row with this formato_subtel and
							// rut, so duplicate phone rows for one rut all receive the same
							// number. Example: four matching gestion rows set cantidad_llamados to
							// 4 on each such row.
							PreparedStatement updateEXP_1 = conexion.prepareStatement("UPDATE fono_cob SET cantidad_llamados="+ cantidad_1 +"  WHERE formato_subtel = "+fono+" AND rut ="+rut);
							updateEXP_1.executeUpdate();	
							updateEXP_1.close();
						}
					select_fono_1.close();
					}
			// The second pass never reads cantidad_llamados. It computes its own filtered counts,
			// so the two passes only share the tables, not values.
			select_rut_1.close();
			// proceso is declared outside the rule loop because the final DELETE needs it. Each
			// rule row overwrites it, so the DELETE uses the proceso of the last rule read, which
			// is the one with the highest prioridad. It stays 0 when no rule has sel = 0.
			int proceso = 0;
			Statement select_categoria = conexion.createStatement();			
			// Order matters because a rule whose w is not 1 can only recolor a phone whose color
			// is still 0. The first matching rule therefore wins, unless a later rule has w = 1.
			// Example: rule A (prioridad 1, color 2, w 0) and rule B (prioridad 2, color 5, w 0)
			// both match a phone with color 0. A sets 2, then B sees color_old 2 and leaves it. If
			// B had w = 1, the phone would end at 5.
			ResultSet query_categoria = select_categoria.executeQuery("SELECT color,tipo_contacto_query,dias,cond1 ,cant1,logica,cond2,cant2,w,proceso FROM SIS_Categoria_Fonos WHERE sel = 0 ORDER BY prioridad ASC");
				while (query_categoria.next()) {
					// The row's values are used as follows. color is written to matching phones.
					// tipo_contacto is pasted as SQL into the count query. dias sets the look-back
					// window. cond1/cant1 and cond2/cant2 are comparison codes with thresholds,
					// logica combines them, and w decides whether an existing nonzero color may be
					// replaced.
					int color = query_categoria.getInt(1);
					String tipo_contacto = query_categoria.getString(2);
					int dias = query_categoria.getInt(3);
					int cond1 = query_categoria.getInt(4);
					int cant1 = query_categoria.getInt(5);
					int logica = query_categoria.getInt(6);
					int cond2 = query_categoria.getInt(7);
					int cant2 = query_categoria.getInt(8);
					int w = query_categoria.getInt(9);
					// Overwritten on every rule, so only the value from the last rule row survives
					// the loop.
					proceso = query_categoria.getInt(10);
					Statement select_rut = conexion.createStatement();			
					// Rereads all ruts for every rule, so the work grows as rules times ruts times
					// phones, and each phone costs one count query plus at most one update.
					ResultSet query_rut = select_rut.executeQuery("SELECT Rut FROM Persona ");
						while (query_rut.next()) {
							int rut = query_rut.getInt(1);
							Statement select_fono = conexion.createStatement();
							// The color is read fresh on each rule iteration, so color_old
							// reflects changes made by earlier, lower-prioridad rules in this same
							// transaction.
							ResultSet query_fono = select_fono.executeQuery("SELECT formato_subtel,color FROM fono_cob WHERE rut = " + rut);
								while (query_fono.next()) {
									int fono = query_fono.getInt(1);
						    		// color_old is both the input to the overwrite test and the
						    		// value the UPDATE filters on.
						    		int color_old = query_fono.getInt(2);
									Statement select_cantidad = conexion.createStatement();
									// Counts this phone's gestion rows for this rut dated on or
									// after the day dias days before today. Example: dias 30 keeps
									// rows from the date 30 days back onward, and dias 0 keeps
									// rows from today onward. tipo_contacto is inserted raw inside
									// parentheses, so it must be a valid boolean expression over
									// gestion columns. A null value becomes the text null, which
									// matches no row and gives a count of 0.
									ResultSet query_cantidad = select_cantidad.executeQuery("SELECT COUNT(fono_discado) FROM gestion WHERE (fono_discado = " + fono + " AND fecha_gestion >= DATE_SUB( CURDATE( ) , INTERVAL " + dias + " DAY) AND ( " + tipo_contacto +" ) ) AND rut_cliente = " + rut);
										// This is the same single-row COUNT read as in the first
										// pass. cantidad is the only value the comparison codes
										// test.
										int cantidad = 0;
											while (query_cantidad.next()) {
												cantidad = query_cantidad.getInt(1);
											}
											select_cantidad.close();
											// cond: 1 <, 2 <=, 3 ==, 4 >, 5 >=; logica: 1 only cond1, 2 cond1 AND cond2, 3 cond1 OR cond2
											if(logica == 1){
												// With logica 1, only cond1 and cant1 are tested and
												// cond2 and cant2 are ignored. A cond1 outside 1 to
												// 5 matches no branch, so the phone is left
												// unchanged for this rule.
												if(cond1 == 1){
													if(cantidad < cant1){
														// Only this branch prints. It prints once for each
														// phone whose count is below cant1, whether or not
														// the overwrite test then lets the color be written.
														System.out.println("Menor");
														// This test reduces to two cases: w is 1, or the
														// phone's current color is 0 and differs from the
														// rule's color. Example with w 0: color_old 0 and
														// color 3 updates, color_old 2 and color 3 does not,
														// and color_old 3 and color 3 does not. With w 1 the
														// row is written even when the color already equals
														// color_old.
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															// The color = color_old filter limits the write to
															// rows still holding the color just read. It changes
															// every fono_cob row that shares this
															// formato_subtel, rut and color.
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2){
													// Code 2 is inclusive. With cant1 3, counts 0
													// through 3 pass and 4 fails, whereas code 1 would
													// stop at 2.
													if(cantidad <= cant1){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}	
													}
												}else if(cond1 == 3){
													// Code 3 needs an exact match. With cant1 0, only
													// phones with no matching gestion rows in the window
													// pass.
													if(cantidad == cant1){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4){
													// Code 4 is strict. With cant1 3, a count of 3 fails
													// and 4 passes.
													if(cantidad > cant1){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5){
													if(cantidad >= cant1){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}
											}else if(logica == 2){
												// logica 2 needs both tests to hold. Its branches
												// cover each of the 25 pairs of codes 1 to 5, and a
												// pair with either code outside that range falls
												// through without any update.
												if(cond1 == 1 && cond2 == 1){
													// Two upper bounds joined by AND act like the
													// smaller one. Example: cant1 4 and cant2 2 pass
													// only counts 0 and 1.
													if(cantidad < cant1 && cantidad < cant2){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 2){
													if(cantidad < cant1 && cantidad <= cant2){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 3){
													if(cantidad < cant1 && cantidad == cant2){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 4){
													if(cantidad < cant1 && cantidad > cant2){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 5){
													if(cantidad < cant1 && cantidad >= cant2){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 1){
													if(cantidad <= cant1 && cantidad < cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 2){
													if(cantidad <= cant1 && cantidad <= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 3){
													if(cantidad <= cant1 && cantidad == cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 4){
													if(cantidad <= cant1 && cantidad > cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 5){
													if(cantidad <= cant1 && cantidad >= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 1){
													if(cantidad == cant1 && cantidad < cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 2){
													if(cantidad == cant1 && cantidad <= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 3){
													// Both equalities can hold only when cant1 equals
													// cant2. Otherwise this branch never writes.
													if(cantidad == cant1 && cantidad == cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 4){
													if(cantidad == cant1 && cantidad > cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 5){
													if(cantidad == cant1 && cantidad >= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 1){
													if(cantidad > cant1 && cantidad < cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 2){
													// This pair defines a band that excludes its lower
													// edge. Example: cant1 2 and cant2 5 pass counts 3,
													// 4 and 5, while 2 and 6 fail. If cant2 is not above
													// cant1, no count passes.
													if(cantidad > cant1 && cantidad <= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 3){
													if(cantidad > cant1 && cantidad == cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 4){
													if(cantidad > cant1 && cantidad > cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 5){
													if(cantidad > cant1 && cantidad >= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 1){
													if(cantidad >= cant1 && cantidad < cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 2){
													// This pair gives an inclusive band. Example: cant1
													// 2 and cant2 5 pass counts 2 through 5.
													if(cantidad >= cant1 && cantidad <= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 3){
													if(cantidad >= cant1 && cantidad == cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
														PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
														updateEXP.executeUpdate();
														updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 4){
													if(cantidad >= cant1 && cantidad > cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 5){
													// Two lower bounds joined by AND act like the larger
													// one. Example: cant1 1 and cant2 4 pass counts of 4
													// or more.
													if(cantidad >= cant1 && cantidad >= cant2 ){
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}
											}else if(logica == 3){
												// logica 3 passes when either test holds, over the
												// same 25 code pairs. A code outside 1 to 5 again
												// means no branch and no update.
												if(cond1 == 1 && cond2 == 1){
													// Two upper bounds joined by OR act like the larger
													// one. Example: cant1 4 and cant2 2 pass counts 0 to
													// 3.
													if(cantidad < cant1 || cantidad < cant2 ){
														// This test is an expanded form of the one used for
														// logica 1 and 2. The first two terms together mean
														// w is 1 and the third is the color-0 case, so the
														// outcome is the same for every combination of
														// values.
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 2){
													if(cantidad < cant1 || cantidad <= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 3){
													if(cantidad < cant1 || cantidad == cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 4){
													// This pair passes counts outside a band. Example:
													// cant1 2 and cant2 5 pass 0, 1, and 6 or more,
													// while 2 through 5 fail.
													if(cantidad < cant1 || cantidad > cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 1 && cond2 == 5){
													if(cantidad < cant1 || cantidad >= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 1){
													if(cantidad <= cant1 || cantidad < cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 2){
													if(cantidad <= cant1 || cantidad <= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 3){
													if(cantidad <= cant1 || cantidad == cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 4){
													if(cantidad <= cant1 || cantidad > cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 2 && cond2 == 5){
													if(cantidad <= cant1 || cantidad >= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 1){
													if(cantidad == cant1 || cantidad < cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 2){
													if(cantidad == cant1 || cantidad <= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 3){
													if(cantidad == cant1 || cantidad == cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 4){
													if(cantidad == cant1 || cantidad > cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 3 && cond2 == 5){
													if(cantidad == cant1 || cantidad >= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 1){
													// With cant1 below cant2 every count passes.
													// Example: cant1 2 and cant2 5 accept all counts,
													// since each one is either above 2 or below 5.
													if(cantidad > cant1 || cantidad < cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 2){
													if(cantidad > cant1 || cantidad <= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 3){
													if(cantidad > cant1 || cantidad == cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 4){
													if(cantidad > cant1 || cantidad > cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 4 && cond2 == 5){
													if(cantidad > cant1 || cantidad >= cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 1){
													if(cantidad >= cant1 || cantidad < cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}}else if(cond1 == 5 && cond2 == 2){
														// Like the previous pair, but both edges are
														// inclusive. Example: cant1 2 and cant2 5 accept
														// every count. With cant1 5 and cant2 2, counts 3
														// and 4 fail.
														if(cantidad >= cant1 || cantidad <= cant2 ){
															if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
																PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
																updateEXP.executeUpdate();
																updateEXP.close();
															}
														}
												}else if(cond1 == 5 && cond2 == 3){
													if(cantidad >= cant1 || cantidad == cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 4){
													if(cantidad >= cant1 || cantidad > cant2 ){
														if( (color == color_old && w == 1) || (color != color_old && w == 1) || (color != color_old && color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}else if(cond1 == 5 && cond2 == 5){
													// Two lower bounds joined by OR act like the smaller
													// one. Example: cant1 3 and cant2 6 pass counts of 3
													// or more.
													if(cantidad >= cant1 || cantidad >= cant2 ){
														// This branch writes the test in the logica 1 and 2
														// form, which gives the same result as the expanded
														// form used by the other logica 3 branches.
														if( (color != color_old || w == 1) && (color == color_old || w == 1 || color_old == 0) ){
															PreparedStatement updateEXP = conexion.prepareStatement("UPDATE fono_cob SET color="+ color +"  WHERE formato_subtel = "+fono+" AND rut ="+rut+" AND color = "+color_old);
															updateEXP.executeUpdate();
															updateEXP.close();
														}
													}
												}
											}
											
											
								}
							// Each phone's count Statement was already closed inside the loop, so
							// only this per-rut Statement is still open here.
							select_fono.close();
						
						}
					// Closes the rut listing for this rule. The next rule opens a new one and
					// walks all ruts again.
					select_rut.close();
					
				}
			// The rule pass is finished, and proceso now holds the value from the last rule read.
			select_categoria.close();
	
			// The end time is taken before the log insert and delete, so their cost is not
			// included in the stored duration.
			time_end = System.currentTimeMillis( );
			
			// Elapsed wall-clock milliseconds. Example: a start of 1000 and an end of 4500 store
			// 3500.
			long tiempo = time_end - time_start;
			// Bound parameters supply the values. The message text is fixed, so this row is
			// written even when no phone changed.
			String query = "INSERT INTO mensajes (mensaje,tiempo_ejecucion) VALUES (?,?)";
       	    PreparedStatement preparedStmt = conexion.prepareStatement(query);
       	    preparedStmt.setString(1, "Proceso  de Actualizacion de Telefonos Terminado");
       	    preparedStmt.setLong(2, tiempo);
       	    preparedStmt.execute();
       	    // Removes the SIS_Procesos row whose numero equals proceso. With no rules this targets
       	    // numero 0, and deleting zero rows does not raise an error.
       	    String query_delete = "DELETE FROM SIS_Procesos WHERE numero = ?";
       	    PreparedStatement preparedStmt1 = conexion.prepareStatement(query_delete);
       	    preparedStmt1.setInt(1, proceso);
       	    preparedStmt1.execute();
		    // One commit covers both passes, the log row and the delete. Until this point no other
		    // connection sees any change.
		    conexion.commit();
		    conexion.close();
		    
		} catch (ClassNotFoundException | SQLException e) {
			// conexion is null only when loading the driver or opening the connection failed,
			// because nothing else assigns it.
			if (conexion == null) {
				System.out.println("No se puede conectar");
			} else {
				// Any SQLException after connecting lands here, including a syntax error caused by
				// a bad tipo_contacto fragment. The rollback below undoes every pending write from
				// both passes, as the printed message states.
				System.out.println("Error en el proceso, no se guardo ningun cambio: " + e.getMessage());
				try {
					// Rollback and close sit in their own try because either can throw, and such a
					// failure is only printed. Exceptions of types other than the two caught ones
					// are not handled in this catch.
					conexion.rollback();
					conexion.close();
				} catch (SQLException e_cierre) {
					System.out.println("Error al cerrar la conexion: " + e_cierre.getMessage());
				}
			}
			}
		
		
		 
	}

}
