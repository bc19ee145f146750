<?xml version="1.0" encoding="UTF-8"?>
<!-- Shows the answer of /ZoneServlet: each station in range with its photos, each thumbnail linked to the main image. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/locationcollection">
		<html>
			<head><title>SkyTrain zones</title></head>
			<body>
				<h1>SkyTrain zones</h1>
				<xsl:for-each select="location">
					<h2><xsl:value-of select="title"/></h2>
					<p>Lines: <xsl:value-of select="lines"/>, zone <xsl:value-of select="zone"/></p>
					<p><xsl:value-of select="description"/></p>
					<ul>
						<xsl:for-each select="photo">
							<li>
								<a href="{main/m_url}"><img src="{thumbnail/t_url}" width="{thumbnail/t_width}" height="{thumbnail/t_height}" alt="{title}"/></a>
								<xsl:text> </xsl:text><xsl:value-of select="title"/>
							</li>
						</xsl:for-each>
					</ul>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
