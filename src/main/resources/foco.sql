-- Esquema de la base foco que lee y escribe Fonos_2
CREATE DATABASE IF NOT EXISTS foco;
USE foco;

CREATE TABLE IF NOT EXISTS Persona (
	Rut INT NOT NULL PRIMARY KEY
);

-- color 0: fono aun sin colorear
CREATE TABLE IF NOT EXISTS fono_cob (
	rut INT NOT NULL,
	formato_subtel INT NOT NULL,
	cantidad_llamados INT NOT NULL DEFAULT 0,
	color INT NOT NULL DEFAULT 0,
	PRIMARY KEY (rut, formato_subtel)
);

-- tipo_contacto es la columna que prueban los fragmentos SIS_Categoria_Fonos.tipo_contacto_query
CREATE TABLE IF NOT EXISTS gestion (
	rut_cliente INT NOT NULL,
	fono_discado INT NOT NULL,
	fecha_gestion DATE NOT NULL,
	tipo_contacto VARCHAR(50),
	KEY (rut_cliente, fono_discado)
);

-- cond: 1 <, 2 <=, 3 ==, 4 >, 5 >=; logica: 1 solo cond1, 2 cond1 Y cond2, 3 cond1 O cond2
CREATE TABLE IF NOT EXISTS SIS_Categoria_Fonos (
	color INT NOT NULL,
	tipo_contacto_query VARCHAR(500) NOT NULL,
	dias INT NOT NULL DEFAULT 0,
	cond1 INT NOT NULL DEFAULT 0,
	cant1 INT NOT NULL DEFAULT 0,
	logica INT NOT NULL DEFAULT 1,
	cond2 INT NOT NULL DEFAULT 0,
	cant2 INT NOT NULL DEFAULT 0,
	w INT NOT NULL DEFAULT 0,
	proceso INT NOT NULL DEFAULT 0,
	sel INT NOT NULL DEFAULT 0,
	prioridad INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS mensajes (
	mensaje VARCHAR(255),
	tiempo_ejecucion BIGINT
);

CREATE TABLE IF NOT EXISTS SIS_Procesos (
	numero INT NOT NULL PRIMARY KEY
);
