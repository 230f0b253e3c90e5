/*
 * Tests Fonos_2.main end to end against a local MySQL database named foco. Each test clears six
 * tables and inserts its rows. It then runs the program with standard output captured, and reads
 * the results back with single-value queries. fonosConLlamados gives every colouring test the same
 * three phones, with 0, 1 and 2 calls. The CATEGORIA rows then decide which of those phones end up
 * with a non-zero color.
 */
package Fonos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Cada caso vacia las tablas de foco, inserta sus filas, corre Fonos_2.main y lee las tablas.
public class Fonos_2Test {

	/**
	 * Prefix for category rows, where each test appends one or more value tuples in this
	 * twelve-column order.
	 */
	static final String CATEGORIA = "INSERT INTO SIS_Categoria_Fonos (color,tipo_contacto_query,dias,cond1,cant1,logica,cond2,cant2,w,proceso,sel,prioridad) VALUES ";
	Connection conexion;

	@Before
	public void abrir() throws Exception {
		Class.forName("com.mysql.jdbc.Driver");
		conexion = DriverManager.getConnection("jdbc:mysql://localhost/foco","root","DB_PASSWORD");
		// Clearing before every test keeps rows left by an earlier test, or by a failed run, from
		// changing the counts.
		vaciar();
	}

	void vaciar() throws SQLException {
		for (String tabla : new String[] {"Persona", "fono_cob", "gestion", "SIS_Categoria_Fonos", "mensajes", "SIS_Procesos"}) {
			ejecutar("DELETE FROM " + tabla);
		}
	}

	@After
	public void cerrar() throws SQLException {
		conexion.close();
	}

	/**
	 * One Statement runs the statements in the given order, so parent rows such as Persona must
	 * come before the rows that refer to them.
	 */
	void ejecutar(String... sentencias) throws SQLException {
		Statement st = conexion.createStatement();
		for (String sentencia : sentencias) {
			st.executeUpdate(sentencia);
		}
	}

	String leer(String query) throws SQLException {
		ResultSet rs = conexion.createStatement().executeQuery(query);
		rs.next();
		return rs.getString(1);
	}

	/**
	 * System.out is restored in finally so that an exception from main does not leave later output
	 * going into the buffer.
	 */
	String correr() {
		PrintStream salida = System.out;
		ByteArrayOutputStream capturada = new ByteArrayOutputStream();
		System.setOut(new PrintStream(capturada));
		try {
			Fonos_2.main(new String[0]);
		} finally {
			System.setOut(salida);
		}
		return capturada.toString();
	}

	// rut 1 con fonos 100, 101 y 102, llamados 0, 1 y 2 veces hoy como TITULAR
	void fonosConLlamados() throws SQLException {
		ejecutar("INSERT INTO Persona (Rut) VALUES (1)",
				"INSERT INTO fono_cob (rut,formato_subtel) VALUES (1,100),(1,101),(1,102)",
				"INSERT INTO gestion (rut_cliente,fono_discado,fecha_gestion,tipo_contacto) VALUES (1,101,CURDATE(),'TITULAR'),(1,102,CURDATE(),'TITULAR'),(1,102,CURDATE(),'TITULAR')");
	}

	// vacia las tablas, carga fonosConLlamados y las sentencias dadas, y corre Fonos_2
	String correrConFonos(String... sentencias) throws SQLException {
		vaciar();
		fonosConLlamados();
		ejecutar(sentencias);
		return correr();
	}

	String coloreados() throws SQLException {
		// IFNULL turns the NULL that GROUP_CONCAT returns when no phone is coloured into an empty
		// string, which tests compare against "".
		return leer("SELECT IFNULL(GROUP_CONCAT(formato_subtel ORDER BY formato_subtel), '') FROM fono_cob WHERE color <> 0");
	}

	@Test
	public void recuentaLlamadosDeCadaFono() throws Exception {
		ejecutar("INSERT INTO Persona (Rut) VALUES (1),(2)",
				"INSERT INTO fono_cob (rut,formato_subtel,cantidad_llamados) VALUES (1,100,9),(1,200,9),(2,100,9)",
				"INSERT INTO gestion (rut_cliente,fono_discado,fecha_gestion,tipo_contacto) VALUES "
						+ "(1,100,CURDATE(),'TITULAR'),(1,100,DATE_SUB(CURDATE(), INTERVAL 400 DAY),'TERCERO'),(2,100,CURDATE(),'TITULAR')");
		correr();
		// The recount for phone 100 gives 2, which includes the TERCERO call from 400 days ago, so
		// it is not limited by date or type. It also ignores rut 2's call, resets 200 from 9 to 0,
		// and leaves rut 2 with its own count of 1.
		assertEquals("100:2,200:0", leer("SELECT GROUP_CONCAT(formato_subtel,':',cantidad_llamados ORDER BY formato_subtel) FROM fono_cob WHERE rut = 1"));
		assertEquals("1", leer("SELECT cantidad_llamados FROM fono_cob WHERE rut = 2"));
	}

	@Test
	public void coloreaFonosPorCategoriaEnOrdenDePrioridad() throws Exception {
		// Both categories select 101 and 102 (counts 1 and 2). The expected colour is 7, from the
		// row with prioridad 1, while 100, with no calls, stays at 0.
		correrConFonos(CATEGORIA + "(8,'tipo_contacto = ''TITULAR''',30,5,1,1,0,0,0,0,0,2),(7,'tipo_contacto = ''TITULAR''',30,5,1,1,0,0,0,0,0,1)");
		assertEquals("100:0,101:7,102:7", leer("SELECT GROUP_CONCAT(formato_subtel,':',color ORDER BY formato_subtel) FROM fono_cob"));
	}

	@Test
	public void cierraElProceso() throws Exception {
		ejecutar(CATEGORIA + "(7,'1=1',30,5,0,1,0,0,0,5,0,1)",
				"INSERT INTO SIS_Procesos (numero) VALUES (5),(6)");
		correr();
		assertEquals("Proceso  de Actualizacion de Telefonos Terminado", leer("SELECT mensaje FROM mensajes"));
		assertTrue(Long.parseLong(leer("SELECT tiempo_ejecucion FROM mensajes")) >= 0);
		// Of the two SIS_Procesos rows, only 6 may remain after the run; number 5 is the one the
		// category's proceso column names.
		assertEquals("6", leer("SELECT GROUP_CONCAT(numero) FROM SIS_Procesos"));
	}

	@Test
	public void consultaInvalidaMuestraElErrorYDeshaceLaCorrida() throws Exception {
		String salida = correrConFonos(CATEGORIA + "(8,'1=1',30,5,0,1,0,0,0,5,0,1),(7,'tipo_contacto = = 1',30,5,0,1,0,0,0,5,0,2)",
				"INSERT INTO SIS_Procesos (numero) VALUES (5)");
		// The second category's query text is malformed SQL, and the test passes the captured
		// output as the failure message.
		assertTrue(salida, salida.contains("Error en el proceso, no se guardo ningun cambio: You have an error in your SQL syntax"));
		// The recount, any colouring and the message insert must all be rolled back, and process 5
		// must survive.
		assertEquals("0", leer("SELECT SUM(cantidad_llamados) FROM fono_cob"));
		assertEquals("", coloreados());
		assertEquals("0", leer("SELECT COUNT(*) FROM mensajes"));
		assertEquals("5", leer("SELECT GROUP_CONCAT(numero) FROM SIS_Procesos"));
	}

	@Test
	public void cadaCondicionAmbosLadosDelLimite() throws Exception {
		// With cant 1 and counts 0, 1 and 2, cond values 1 to 5 select the counts {0}, {0,1}, {1},
		// {2} and {1,2} in turn.
		String[] esperados = {"100", "100,101", "101", "102", "101,102"};
		for (int cond = 1; cond <= 5; cond++) {
			correrConFonos(CATEGORIA + "(7,'tipo_contacto = ''TITULAR''',30," + cond + ",1,1,0,0,0,0,0,1)");
			assertEquals("cond " + cond, esperados[cond - 1], coloreados());
		}
	}

	@Test
	public void logicaYContraO() throws Exception {
		// cond1: cantidad >= 1; cond2: cantidad < 2
		String[] esperados = {"101", "100,101,102"};
		// Only 101 (count 1) meets both conditions and every phone meets at least one, so logica 2
		// expects the intersection and logica 3 the union.
		for (int logica = 2; logica <= 3; logica++) {
			correrConFonos(CATEGORIA + "(7,'tipo_contacto = ''TITULAR''',30,5,1," + logica + ",1,2,0,0,0,1)");
			assertEquals("logica " + logica, esperados[logica - 2], coloreados());
		}
	}

	@Test
	public void colorPrevioSeSobrescribeSoloConW() throws Exception {
		for (int w = 0; w <= 1; w++) {
			correrConFonos("UPDATE fono_cob SET color = 3",
					CATEGORIA + "(7,'tipo_contacto = ''TITULAR''',30,5,1,1,0,0," + w + ",0,0,1)");
			// Phone 102 already has color 3 and the category selects it, so the test expects w = 1
			// to overwrite that colour and w = 0 to keep it.
			assertEquals("w " + w, w == 1 ? "7" : "3", leer("SELECT color FROM fono_cob WHERE formato_subtel = 102"));
		}
	}

	@Test
	public void noCuentaGestionesViejasNiDeOtroTipoNiCategoriasSel1() throws Exception {
		ejecutar("INSERT INTO Persona (Rut) VALUES (1)",
				"INSERT INTO fono_cob (rut,formato_subtel) VALUES (1,100)",
				"INSERT INTO gestion (rut_cliente,fono_discado,fecha_gestion,tipo_contacto) VALUES "
						+ "(1,100,DATE_SUB(CURDATE(), INTERVAL 31 DAY),'TITULAR'),(1,100,CURDATE(),'TERCERO')",
				CATEGORIA + "(7,'tipo_contacto = ''TITULAR''',30,5,1,1,0,0,0,0,0,1),(8,'1=1',30,5,0,1,0,0,0,0,1,2)");
		correr();
		// The TITULAR call is 31 days old against dias 30, and the recent call is TERCERO. The sel
		// 1 row with query 1=1 must also colour nothing.
		assertEquals("", coloreados());
	}
}
